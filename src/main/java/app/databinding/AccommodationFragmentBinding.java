/*
 * Binds a layout whose root ConstraintLayout contains a ScrollView, an included accommodation
 * layout and a toolbar, exposed through the fields of ToolbarFragmentBinding. The public
 * constructor walks the view tree once with mapBindings, then the private constructor hands the
 * found objects to the base, links the nested binding, clears lookup tags and schedules the first
 * rebind. executeBindings, hasPendingBindings and invalidateAll each forward to the nested
 * accommodation binding, so parent and child refresh together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class AccommodationFragmentBinding extends ToolbarFragmentBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Four slots: 0 is the root, 1 the scroll view, 2 the binding of the include found under slot
    // 1, and 3 the toolbar found by ID.
    sIncludes = new IncludedLayouts(4);
    sIncludes.setIncludes(1, 
            new String[] {"accommodation_layout"},
            new int[] {2},
            new int[] {R.layout.accommodation_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
  }

  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  @androidx.annotation.NonNull
  private final android.widget.ScrollView scrollView;
  // dirty flags
  private long mDirtyFlags = -1L;
  public AccommodationFragmentBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private AccommodationFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 sizes ViewDataBinding's table of observed fields; slots 2 and 3 become
    // the inherited accommodationLayout and toolbar.
    super(bindingComponent, root, 1
        , (app.databinding.HotelSelectionBaseBinding) bindings[2]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
        );
    // Marks the nested binding as contained by this one, so its rebind requests are routed through
    // this parent.
    setContainedBinding(accommodationLayout);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.scrollView = (android.widget.ScrollView) bindings[1];
    this.scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Flags are cleared under the lock before the nested pass, so a change arriving during it
        // sets them again and is not lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(accommodationLayout);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (accommodationLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 2 is bit 1, just above the single local field bit, and stands for a full rebind; the
        // constructor's call replaces the initial all-ones -1.
        mDirtyFlags = 2;
    }
    accommodationLayout.invalidateAll();
    requestRebind();
  }
}
