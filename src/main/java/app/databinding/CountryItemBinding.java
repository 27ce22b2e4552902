/*
 * Binds a list-row layout to its views: the public constructor has mapBindings walk the inflated
 * tree into a six-slot array, and the private one hands those slots to HeaderBinding's fields. The
 * dirty-flag methods only track whether a rebind is pending, since executeBindings writes nothing
 * to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class CountryItemBinding extends HeaderBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 holds the root, so
   * five ids plus the root give the size 6 passed at construction.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.country, 1);
    sViewsWithIds.put(R.id.complete, 2);
    sViewsWithIds.put(R.id.size, 3);
    sViewsWithIds.put(R.id.guideline, 4);
    sViewsWithIds.put(R.id.remove, 5);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  private final ConstraintLayout mboundView0;

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0x0L;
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  public CountryItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private CountryItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Superclass arguments follow the ids in alphabetical order, not slot order: complete is slot
    // 2 but comes first, and country, slot 1, comes second.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (android.widget.ImageButton) bindings[5]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}
