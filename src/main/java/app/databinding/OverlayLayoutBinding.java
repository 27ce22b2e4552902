/*
 * Binds an overlay layout of a ConstraintLayout root, a link image and a text view, with no
 * variables, includes or observed fields. The public constructor finds the three views with
 * mapBindings; the private one passes two to OverlayBinding, clears the root's tag, attaches
 * itself to the root and requests the first rebind. With nothing to bind, executeBindings only
 * clears the dirty flags, which hasPendingBindings reports.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class OverlayLayoutBinding extends OverlayBinding {
  /**
   * Null because the layout has no includes, so mapBindings does no include handling.
   */
  private static final IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The link button fills slot 1 and the text slot 2; slot 0 is the root.
    sViewsWithIds.put(R.id.overlayLinkButton, 1);
    sViewsWithIds.put(R.id.overlayText, 2);
  }

  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  // dirty flags
  private long mDirtyFlags = -1L;
  public OverlayLayoutBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private OverlayLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Returning false tells the caller that the variable ID was not handled.
   */
  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
    // This layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked.
    return false;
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
        // With no local fields, bit 0 (value 1) serves as the full-rebind flag.
        mDirtyFlags = 1;
    }
    requestRebind();
  }
}
