/*
 * Turns an inflated layout with an embedded map view and two buttons into typed view references,
 * with no variables or observed fields. The public constructor has mapBindings walk the view tree
 * into a four-slot array and passes the slots to MapBinding. It then calls invalidateAll, so one
 * rebind is scheduled, and executeBindings only clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.view.ui.MapViewEmbedded;

public class MapBinding2 extends MapBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Gives each view id its slot in the bindings array; slot 0 holds the layout root, so the ids
   * take 1 to 3 and the array needs length 4.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.map, 1);
    viewsWithIds.put(R.id.to_map, 2);
    viewsWithIds.put(R.id.lock_scroll, 3);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Pending-work bits, read and written only under this object's lock: -1 until invalidateAll sets
   * 1, then 0 once executeBindings has run.
   */
  private long dirtyFlags = -1;

  public MapBinding2(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root
  ) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
  }

  private MapBinding2(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings
  ) {
    // Arguments follow the base order: the map button to_map (2), map (1), lock_scroll (3).
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[2]
        , (MapViewEmbedded) bindings[1]
        , (MaterialButton) bindings[3]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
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
