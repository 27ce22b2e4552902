/*
 * Maps a card layout with a text view and three image buttons onto CardActionsBinding fields, with
 * no variables to bind, so the binding only tracks whether a rebind is pending. Construction walks
 * the tree into five slots and hands them to the base in its parameter order. It then tags the
 * root and schedules the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class MoveItemBinding extends CardActionsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.text, 1);
    viewsWithIds.put(R.id.invert, 2);
    viewsWithIds.put(R.id.move_right, 3);
    viewsWithIds.put(R.id.move_left, 4);
  }

  private long dirtyFlags = -1;

  public MoveItemBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root
  ) {
    // Length 5 is the card root at slot 0 plus the four id slots 1 to 4 from viewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private MoveItemBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings
  ) {
    // Slots go in the base constructor's order: 2 (invert), 0 (the card root), 4 (move_left), 3
    // (move_right), 1 (text); the image buttons share a type, so a swap among them still compiles
    // but wires the wrong views.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[2]
        , (CardView) bindings[0]
        , (ImageButton) bindings[4]
        , (ImageButton) bindings[3]
        , (TextView) bindings[1]
    );
    this.cardView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
