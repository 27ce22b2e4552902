/*
 * Wires a layout with a list, two progress bars and two text views into ProgressListBaseBinding
 * without any bound variables. mapBindings fills a six-slot array from the root and the five ids,
 * and the private constructor passes those slots up. It then clears the root layout's tag and tags
 * the root with this binding. invalidateAll schedules one rebind, whose executeBindings only
 * resets dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvono.pinyourtrip.R;

public class ProgressListBinding extends ProgressListBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.progress, 1);
    viewsWithIds.put(R.id.progress_text, 2);
    viewsWithIds.put(R.id.places_overview_item_container, 3);
    viewsWithIds.put(R.id.progress_nearby, 4);
    viewsWithIds.put(R.id.progress_nearby_text, 5);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1;

  public ProgressListBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root
  ) {
    // Six slots: the root at 0 and the five id slots 1 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }

  private ProgressListBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings
  ) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[3]
        , (ContentLoadingProgressBar) bindings[1]
        , (ContentLoadingProgressBar) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Cleared before setRootTag, which sets the root's tag to this binding; slot 0 is the root, so
    // doing this afterwards would wipe that tag.
    this.rootLayout.setTag(null);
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
    // True while any bit is set, including the -1 start value, so a caller sees pending work until
    // the first executeBindings.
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
