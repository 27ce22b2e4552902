/*
 * Abstract holder for a filter sheet layout's views and nested bindings, exposing each as a public
 * final field. A concrete subclass collects the views from the inflated tree and passes them to
 * the protected constructor in its parameter order. That constructor forwards the component, root
 * and observed-field count to ViewDataBinding and stores every other argument unchanged. No bound
 * values or dirty flags live here, so callers work with the views directly through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public abstract class FilterSheetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final TextView titleText;

  /**
   * Included sections are held as TextFieldBinding objects rather than as views, so their inner
   * views are reached through those bindings. sectionTwo through sectionFive, headerSection and
   * footerSection are the same type.
   */
  @NonNull
  public final TextFieldBinding sectionOne;

  @NonNull
  public final TextFieldBinding sectionTwo;

  /**
   * Barriers are ConstraintLayout helpers that take their position from the views they reference.
   * They are kept as fields but draw no content of their own.
   */
  @NonNull
  public final Barrier startBarrier;

  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final RadioButton optionOne;

  /**
   * A RadioGroup keeps at most one of its direct RadioButton children checked;
   * getCheckedRadioButtonId reports which one, or -1 when none is checked.
   */
  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final RadioButton optionTwo;

  @NonNull
  public final TextFieldBinding sectionThree;

  @NonNull
  public final TextFieldBinding sectionFour;

  @NonNull
  public final TextFieldBinding sectionFive;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view it references, so
   * toggling it shows or hides them together. bottomGroup works the same way.
   */
  @NonNull
  public final Group optionsGroup;

  @NonNull
  public final TextFieldBinding headerSection;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView valueText;

  /**
   * A Material Slider reports float values within its configured valueFrom to valueTo range.
   */
  @NonNull
  public final Slider valueSlider;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final ConstraintLayout filterLayout;

  @NonNull
  public final TextFieldBinding footerSection;

  @NonNull
  public final RadioButton filterOne;

  @NonNull
  public final RadioGroup filterGroup;

  @NonNull
  public final RadioButton filterTwo;

  @NonNull
  public final MaterialCardView cardOne;

  @NonNull
  public final TextView cardOneText;

  @NonNull
  public final MaterialCardView cardTwo;

  @NonNull
  public final TextView cardTwoText;

  @NonNull
  public final TextView cardTwoSubtitle;

  @NonNull
  public final MaterialCardView cardThree;

  @NonNull
  public final TextView cardThreeText;

  @NonNull
  public final MaterialCardView cardFour;

  @NonNull
  public final TextView cardFourText;

  @NonNull
  public final TextView cardFourSubtitle;

  @NonNull
  public final TabItem firstTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TabItem secondTab;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final Group bottomGroup;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final RadioButton optionThree;

  @NonNull
  public final RadioGroup optionGroupTwo;

  @NonNull
  public final RadioButton optionFour;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameters match fields by position only, and many share a type. For example, optionOne and
   * optionTwo are both RadioButton, so a swapped pair still compiles but leaves each field
   * pointing at the other view. The subclass's argument list must keep this exact order.
   */
  protected FilterSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintRoot, TextView titleText, TextFieldBinding sectionOne,
      TextFieldBinding sectionTwo, Barrier startBarrier, Barrier endBarrier,
      ConstraintLayout contentLayout, TextView summaryText, TextView detailText,
      MaterialButton applyButton, RadioButton optionOne, RadioGroup optionGroup,
      RadioButton optionTwo, TextFieldBinding sectionThree, TextFieldBinding sectionFour,
      TextFieldBinding sectionFive, MaterialButton saveButton, Group optionsGroup,
      TextFieldBinding headerSection, TextView labelText, ImageView iconImage,
      LinearLayout buttonRow, MaterialButton cancelButton, TextView valueText, Slider valueSlider,
      MaterialButton resetButton, ConstraintLayout filterLayout, TextFieldBinding footerSection,
      RadioButton filterOne, RadioGroup filterGroup, RadioButton filterTwo,
      MaterialCardView cardOne, TextView cardOneText, MaterialCardView cardTwo,
      TextView cardTwoText, TextView cardTwoSubtitle, MaterialCardView cardThree,
      TextView cardThreeText, MaterialCardView cardFour, TextView cardFourText,
      TextView cardFourSubtitle, TabItem firstTab, TabLayout tabLayout, TabItem secondTab,
      MaterialButton confirmButton, Group bottomGroup, ConstraintLayout bottomLayout,
      RadioButton optionThree, RadioGroup optionGroupTwo, RadioButton optionFour,
      TextView footerText, MaterialToolbar toolbar) {
    // The base constructor must run first. The final fields are then each assigned once, and
    // nothing here reads them back.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintRoot = constraintRoot;
    this.titleText = titleText;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.contentLayout = contentLayout;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.applyButton = applyButton;
    this.optionOne = optionOne;
    this.optionGroup = optionGroup;
    this.optionTwo = optionTwo;
    this.sectionThree = sectionThree;
    this.sectionFour = sectionFour;
    this.sectionFive = sectionFive;
    this.saveButton = saveButton;
    this.optionsGroup = optionsGroup;
    this.headerSection = headerSection;
    this.labelText = labelText;
    this.iconImage = iconImage;
    this.buttonRow = buttonRow;
    this.cancelButton = cancelButton;
    this.valueText = valueText;
    this.valueSlider = valueSlider;
    this.resetButton = resetButton;
    this.filterLayout = filterLayout;
    this.footerSection = footerSection;
    this.filterOne = filterOne;
    this.filterGroup = filterGroup;
    this.filterTwo = filterTwo;
    this.cardOne = cardOne;
    this.cardOneText = cardOneText;
    this.cardTwo = cardTwo;
    this.cardTwoText = cardTwoText;
    this.cardTwoSubtitle = cardTwoSubtitle;
    this.cardThree = cardThree;
    this.cardThreeText = cardThreeText;
    this.cardFour = cardFour;
    this.cardFourText = cardFourText;
    this.cardFourSubtitle = cardFourSubtitle;
    this.firstTab = firstTab;
    this.tabLayout = tabLayout;
    this.secondTab = secondTab;
    this.confirmButton = confirmButton;
    this.bottomGroup = bottomGroup;
    this.bottomLayout = bottomLayout;
    this.optionThree = optionThree;
    this.optionGroupTwo = optionGroupTwo;
    this.optionFour = optionFour;
    this.footerText = footerText;
    this.toolbar = toolbar;
  }
}
