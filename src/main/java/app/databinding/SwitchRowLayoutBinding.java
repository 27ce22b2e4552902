/*
 * Binds a switch row layout with a ConstraintLayout root, a SwitchMaterial and a label, none of
 * which take bound values. The public constructor finds the three views with mapBindings; the
 * private one passes label and toggle to SwitchRowBinding, clears the root's tag, attaches itself
 * and requests the first rebind, after which executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class SwitchRowLayoutBinding extends SwitchRowBinding {
  private static final IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The switch is slot 1 and the label slot 2, the reverse of the base constructor's
    // label-then-toggle order, which the casts below follow.
    sViewsWithIds.put(R.id.switch_switch, 1);
    sViewsWithIds.put(R.id.switch_label, 2);
  }

  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  // dirty flags
  private long mDirtyFlags = -1L;
  public SwitchRowLayoutBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SwitchRowLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 (value 1) is the full-rebind flag, as there are no local fields.
        mDirtyFlags = 1;
    }
    requestRebind();
  }
}
