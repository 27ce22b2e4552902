/*
 * Binds a range slider layout by finding a RangeSlider and three text views by id and passing them
 * to RangeSliderBinding, while the root ConstraintLayout is kept here. It accepts no variables and
 * reacts to no field changes, so its rebind pass only clears the dirty flag. Any binding that
 * contains it drives it through invalidateAll, hasPendingBindings and its own rebind calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class RangeSeekbarBinding extends RangeSliderBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout2;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.range_seekbar, 1);
    sViewsWithIds.put(R.id.min, 2);
    sViewsWithIds.put(R.id.max, 3);
    sViewsWithIds.put(R.id.empty, 4);
  }

  public RangeSeekbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private RangeSeekbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order matters: slot 4 (id empty), slot 3 (id max), slot 2 (id min), then the RangeSlider
    // at slot 1 (id range_seekbar).
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (com.google.android.material.slider.RangeSlider) bindings[1]
        );
    this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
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
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
