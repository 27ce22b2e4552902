/*
 * Holds the views of a filter screen as final public fields: a toolbar, a filter button with its
 * progress bar, and one section per criterion. Each section has a title text, an input and a
 * divider view. The input is a RangeSliderBinding for price, rating, both distances and stars; a
 * ChipGroup for hotel amenities, room amenities and languages; and a Spinner for sorting. A
 * subclass resolves every view and hands them all to the single constructor, which stores them
 * unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public abstract class AbstractFilterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton filterButton;

  /**
   * ContentLoadingProgressBar applies its own minimum delay before showing and a minimum visible
   * time, so a call to show or hide it may not take effect at once.
   */
  @NonNull
  public final ContentLoadingProgressBar filterProgress;

  @NonNull
  public final View distanceCenterDivider;

  /**
   * This is a nested binding rather than a view, so the slider and its labels are reached through
   * it, and the subclass registers it as contained and drives its rebinds.
   */
  @NonNull
  public final RangeSliderBinding distanceCenterRange;

  @NonNull
  public final TextView distanceCenterTitle;

  @NonNull
  public final View distancePinDivider;

  @NonNull
  public final RangeSliderBinding distancePinRange;

  @NonNull
  public final TextView distancePinTitle;

  @NonNull
  public final View hotelAmenitiesDivider;

  @NonNull
  public final ChipGroup hotelAmenitiesFilter;

  @NonNull
  public final TextView hotelAmenitiesTitle;

  @NonNull
  public final View languagesDivider;

  @NonNull
  public final ChipGroup languagesFilter;

  @NonNull
  public final TextView languagesTitle;

  @NonNull
  public final View priceDivider;

  @NonNull
  public final RangeSliderBinding priceRange;

  @NonNull
  public final TextView priceTitle;

  @NonNull
  public final View ratingDivider;

  @NonNull
  public final RangeSliderBinding ratingRange;

  @NonNull
  public final TextView ratingTitle;

  @NonNull
  public final View roomAmenitiesDivider;

  @NonNull
  public final ChipGroup roomAmenitiesFilter;

  @NonNull
  public final TextView roomAmenitiesTitle;

  @NonNull
  public final View sortDivider;

  @NonNull
  public final Spinner sortSpinner;

  @NonNull
  public final TextView sortTitle;

  @NonNull
  public final View starDivider;

  @NonNull
  public final RangeSliderBinding starRange;

  @NonNull
  public final TextView starTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Every parameter is positional and many share a type: nine View dividers, nine TextView titles,
   * five RangeSliderBindings and three ChipGroups. Swapping two of the same type still compiles
   * but stores the wrong view, so keep this order in step with the subclass call.
   */
  protected AbstractFilterFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton filterButton, ContentLoadingProgressBar filterProgress,
      View distanceCenterDivider, RangeSliderBinding distanceCenterRange,
      TextView distanceCenterTitle, View distancePinDivider, RangeSliderBinding distancePinRange,
      TextView distancePinTitle, View hotelAmenitiesDivider, ChipGroup hotelAmenitiesFilter,
      TextView hotelAmenitiesTitle, View languagesDivider, ChipGroup languagesFilter,
      TextView languagesTitle, View priceDivider, RangeSliderBinding priceRange,
      TextView priceTitle, View ratingDivider, RangeSliderBinding ratingRange,
      TextView ratingTitle, View roomAmenitiesDivider, ChipGroup roomAmenitiesFilter,
      TextView roomAmenitiesTitle, View sortDivider, Spinner sortSpinner, TextView sortTitle,
      View starDivider, RangeSliderBinding starRange, TextView starTitle, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterButton = filterButton;
    this.filterProgress = filterProgress;
    this.distanceCenterDivider = distanceCenterDivider;
    this.distanceCenterRange = distanceCenterRange;
    this.distanceCenterTitle = distanceCenterTitle;
    this.distancePinDivider = distancePinDivider;
    this.distancePinRange = distancePinRange;
    this.distancePinTitle = distancePinTitle;
    this.hotelAmenitiesDivider = hotelAmenitiesDivider;
    this.hotelAmenitiesFilter = hotelAmenitiesFilter;
    this.hotelAmenitiesTitle = hotelAmenitiesTitle;
    this.languagesDivider = languagesDivider;
    this.languagesFilter = languagesFilter;
    this.languagesTitle = languagesTitle;
    this.priceDivider = priceDivider;
    this.priceRange = priceRange;
    this.priceTitle = priceTitle;
    this.ratingDivider = ratingDivider;
    this.ratingRange = ratingRange;
    this.ratingTitle = ratingTitle;
    this.roomAmenitiesDivider = roomAmenitiesDivider;
    this.roomAmenitiesFilter = roomAmenitiesFilter;
    this.roomAmenitiesTitle = roomAmenitiesTitle;
    this.sortDivider = sortDivider;
    this.sortSpinner = sortSpinner;
    this.sortTitle = sortTitle;
    this.starDivider = starDivider;
    this.starRange = starRange;
    this.starTitle = starTitle;
    this.toolbar = toolbar;
  }
}
