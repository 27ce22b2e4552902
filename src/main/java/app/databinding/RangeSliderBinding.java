/*
 * Declares references to a price RangeSlider, its title and its min and max labels, all assigned
 * once by the protected constructor a concrete subclass calls after finding the views. The class
 * keeps no state beyond these final references, so the selected range is read from
 * priceRangeSlider itself.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.RangeSlider;

public abstract class RangeSliderBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final TextView minLabel;

  @androidx.annotation.NonNull
  public final TextView maxLabel;

  @androidx.annotation.NonNull
  public final TextView sliderTitle;

  @androidx.annotation.NonNull
  public final RangeSlider priceRangeSlider;

  protected RangeSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView minLabel, TextView maxLabel, TextView sliderTitle, RangeSlider priceRangeSlider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.minLabel = minLabel;
    this.maxLabel = maxLabel;
    this.sliderTitle = sliderTitle;
    this.priceRangeSlider = priceRangeSlider;
  }
}
