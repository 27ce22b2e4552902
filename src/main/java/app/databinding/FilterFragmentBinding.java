/*
 * Binds the filter screen layout by looking up views by id and building five nested range-slider
 * bindings from layout_range_seekbar includes, then hands all of them to
 * AbstractFilterFragmentBinding. The constructor registers each nested binding as contained and
 * marks everything dirty. invalidateAll, hasPendingBindings and executeBindings each fan out to
 * the same five nested bindings, so the whole screen is invalidated, checked and rebound as one.
 * Only the two ConstraintLayouts at slots 0 and 1 are kept as private fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class FilterFragmentBinding extends AbstractFilterFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final ConstraintLayout filterContainer;

  static {
    // Thirty-two slots, the same size passed to mapBindings: 0 and 1 for the two layouts, 2 to 6
    // for the includes, and 7 to 31 for ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(32);
    // All five includes sit inside the container at slot 1 and use the same layout, so each of
    // slots 2 to 6 gets its own instance of that binding.
    sIncludes.setIncludes(1, 
        new String[] {"layout_range_seekbar", "layout_range_seekbar", "layout_range_seekbar", "layout_range_seekbar", "layout_range_seekbar"},
        new int[] {2, 3, 4, 5, 6},
        new int[] {R.layout.layout_range_seekbar, R.layout.layout_range_seekbar, R.layout.layout_range_seekbar, R.layout.layout_range_seekbar, R.layout.layout_range_seekbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.button_filter, 8);
    sViewsWithIds.put(R.id.button_filter_progress, 9);
    sViewsWithIds.put(R.id.sort_title, 10);
    sViewsWithIds.put(R.id.sort_spinner, 11);
    sViewsWithIds.put(R.id.sort_divider, 12);
    sViewsWithIds.put(R.id.price_title, 13);
    sViewsWithIds.put(R.id.price_divider, 14);
    sViewsWithIds.put(R.id.rating_title, 15);
    sViewsWithIds.put(R.id.rating_divider, 16);
    sViewsWithIds.put(R.id.distance_center_title, 17);
    sViewsWithIds.put(R.id.distance_center_divider, 18);
    sViewsWithIds.put(R.id.distance_pin_title, 19);
    sViewsWithIds.put(R.id.distance_pin_divider, 20);
    // These ids are spelled amentities while the fields they feed are spelled amenities, so search
    // by the id spelling when editing the layout.
    sViewsWithIds.put(R.id.hotel_amentities_title, 21);
    sViewsWithIds.put(R.id.hotel_amentities_filter, 22);
    sViewsWithIds.put(R.id.hotel_amentities_divider, 23);
    sViewsWithIds.put(R.id.room_amentities_title, 24);
    sViewsWithIds.put(R.id.room_amentities_filter, 25);
    sViewsWithIds.put(R.id.room_amentities_divider, 26);
    sViewsWithIds.put(R.id.languages_title, 27);
    sViewsWithIds.put(R.id.languages_filter, 28);
    sViewsWithIds.put(R.id.languages_divider, 29);
    sViewsWithIds.put(R.id.star_title, 30);
    sViewsWithIds.put(R.id.star_divider, 31);
  }

  public FilterFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }

  private FilterFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five local fields are observed. Include slots map as 2 price, 3 rating, 4 distance to
    // center, 5 distance to pin and 6 stars, and each cast to RangeSliderBinding must hold for the
    // inflated include.
    super(bindingComponent, root, 5
        , (com.google.android.material.button.MaterialButton) bindings[8]
        , (androidx.core.widget.ContentLoadingProgressBar) bindings[9]
        , (android.view.View) bindings[18]
        , (app.databinding.RangeSliderBinding) bindings[4]
        , (android.widget.TextView) bindings[17]
        , (android.view.View) bindings[20]
        , (app.databinding.RangeSliderBinding) bindings[5]
        , (android.widget.TextView) bindings[19]
        , (android.view.View) bindings[23]
        , (com.google.android.material.chip.ChipGroup) bindings[22]
        , (android.widget.TextView) bindings[21]
        , (android.view.View) bindings[29]
        , (com.google.android.material.chip.ChipGroup) bindings[28]
        , (android.widget.TextView) bindings[27]
        , (android.view.View) bindings[14]
        , (app.databinding.RangeSliderBinding) bindings[2]
        , (android.widget.TextView) bindings[13]
        , (android.view.View) bindings[16]
        , (app.databinding.RangeSliderBinding) bindings[3]
        , (android.widget.TextView) bindings[15]
        , (android.view.View) bindings[26]
        , (com.google.android.material.chip.ChipGroup) bindings[25]
        , (android.widget.TextView) bindings[24]
        , (android.view.View) bindings[12]
        , (android.widget.Spinner) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.view.View) bindings[31]
        , (app.databinding.RangeSliderBinding) bindings[6]
        , (android.widget.TextView) bindings[30]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[7]
        );
    // Each nested binding is registered as contained so that its rebind requests go through this
    // binding; all five are registered, split around the root fields.
    setContainedBinding(this.distanceCenterRange);
    setContainedBinding(this.distancePinRange);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.filterContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.filterContainer.setTag(null);
    setContainedBinding(this.priceRange);
    setContainedBinding(this.ratingRange);
    setContainedBinding(this.starRange);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value marks a pending rebind; the flag is only compared with zero and
        // cleared, so the particular bit has no other effect here.
        mDirtyFlags = 0x20L;
    }
    // Every nested range binding is invalidated too, so one call refreshes all five sliders.
    priceRange.invalidateAll();
    ratingRange.invalidateAll();
    distanceCenterRange.invalidateAll();
    distancePinRange.invalidateAll();
    starRange.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The screen reports pending work if its own flag or any of the five nested bindings is dirty,
    // and the first dirty one ends the check.
    if (priceRange.hasPendingBindings()) {
        return true;
    }
    if (ratingRange.hasPendingBindings()) {
        return true;
    }
    if (distanceCenterRange.hasPendingBindings()) {
        return true;
    }
    if (distancePinRange.hasPendingBindings()) {
        return true;
    }
    if (starRange.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared before the nested passes, so an invalidation made while they run keeps the flag
      // set for the next pass.
      mDirtyFlags = 0;
    }
    // The five nested bindings are rebound in the same order that invalidateAll marks them.
    executeBindingsOn(priceRange);
    executeBindingsOn(ratingRange);
    executeBindingsOn(distanceCenterRange);
    executeBindingsOn(distancePinRange);
    executeBindingsOn(starRange);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
