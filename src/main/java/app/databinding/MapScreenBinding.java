/*
 * Binds the map screen layout, whose root is a CoordinatorLayout, to MapsFragmentBinding's fields.
 * The public constructor has mapBindings walk the inflated tree, placing the root in slot 0 and
 * each of the thirty id-tagged views in the slot that sViewsWithIds gives it. The private
 * constructor casts those slots to their widget types and passes them up. The flag methods hold no
 * bound values: executeBindings only clears the dirty state, so they just tell the framework
 * whether a rebind pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.mapboxsdk.maps.MapView;
import com.welvono.pinyourtrip.R;

public class MapScreenBinding extends MapsFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers run from 1 to 30 with no gaps, which is why the array size is 31. A new id would
   * need slot 31 and a size of 32.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.map, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.maps_tab_layout, 3);
    sViewsWithIds.put(R.id.guideline, 4);
    sViewsWithIds.put(R.id.fab_menu, 5);
    sViewsWithIds.put(R.id.place_type_filter, 6);
    sViewsWithIds.put(R.id.place_type_filter_group, 7);
    sViewsWithIds.put(R.id.place_subcategory_filter, 8);
    sViewsWithIds.put(R.id.place_subcategory_filter_group, 9);
    sViewsWithIds.put(R.id.fab_layout_route, 10);
    sViewsWithIds.put(R.id.fab_route, 11);
    sViewsWithIds.put(R.id.fab_layout_places, 12);
    sViewsWithIds.put(R.id.fab_places, 13);
    sViewsWithIds.put(R.id.loading_screen, 14);
    sViewsWithIds.put(R.id.loading_message, 15);
    sViewsWithIds.put(R.id.loading_retry, 16);
    sViewsWithIds.put(R.id.loading_progress_bar, 17);
    sViewsWithIds.put(R.id.fab_location, 18);
    sViewsWithIds.put(R.id.fab_pin, 19);
    sViewsWithIds.put(R.id.navigation_bottomsheet, 20);
    sViewsWithIds.put(R.id.navigation_travel_time, 21);
    sViewsWithIds.put(R.id.navigation_travel_distance, 22);
    sViewsWithIds.put(R.id.navigation_schedule, 23);
    sViewsWithIds.put(R.id.bottomsheet, 24);
    sViewsWithIds.put(R.id.move_left, 25);
    sViewsWithIds.put(R.id.move_day, 26);
    sViewsWithIds.put(R.id.move_right, 27);
    sViewsWithIds.put(R.id.color, 28);
    sViewsWithIds.put(R.id.pin_remove, 29);
    sViewsWithIds.put(R.id.bottomsheet_fragment, 30);
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;

  public MapScreenBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing to zero is the whole pass here. No variables or expressions are bound, so no view
      // is written.
      mDirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Read under the same lock as the writes in invalidateAll and executeBindings, so a check
    // cannot interleave with a reset.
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
      // Any nonzero value counts as pending. The field initializer's all-ones value is replaced by
      // 1 here when the constructor calls this method.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  private MapScreenBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the ids in alphabetical order rather than slot order: bottomsheet (slot 24)
    // comes first and the slot-0 root comes fourth. One position near the end receives null, so
    // that superclass field gets no view from this layout.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[24]
        , (FrameLayout) bindings[30]
        , (MaterialButton) bindings[28]
        , (CoordinatorLayout) bindings[0]
        , (ConstraintLayout) bindings[12]
        , (ConstraintLayout) bindings[10]
        , (FloatingActionButton) bindings[18]
        , (FloatingActionButton) bindings[5]
        , (FloatingActionButton) bindings[19]
        , (FloatingActionButton) bindings[13]
        , (FloatingActionButton) bindings[11]
        , (Guideline) bindings[4]
        , (TextView) bindings[15]
        , (LinearProgressIndicator) bindings[17]
        , (MaterialButton) bindings[16]
        , (View) bindings[14]
        , (MapView) bindings[1]
        , (TabLayout) bindings[3]
        , (MaterialButton) bindings[26]
        , (MaterialButton) bindings[25]
        , (MaterialButton) bindings[27]
        , (ConstraintLayout) bindings[20]
        , (MaterialButton) bindings[23]
        , (TextView) bindings[22]
        , (TextView) bindings[21]
        , (MaterialButton) bindings[29]
        , (HorizontalScrollView) bindings[8]
        , (ChipGroup) bindings[9]
        , (HorizontalScrollView) bindings[6]
        , (ChipGroup) bindings[7]
        , null
        , (MaterialToolbar) bindings[2]
        );
    // coordinator is the root from slot 0. Its tag is cleared before setRootTag attaches
    // this binding to it.
    this.coordinator.setTag(null);
    setRootTag(root);
    // Called only after every field is assigned and the root is tagged, so the rebind request is
    // made for a fully built binding.
    invalidateAll();
  }
}
