/*
 * Declares typed references for a trip form screen: a toolbar, a scroll container, a
 * ConstraintLayout with a barrier, EditText inputs for title, description, note, location,
 * address, country, region, phone, email and website, many TextViews for labels and values, two
 * divider views and a nested binding for a currency converter section. The class holds nothing
 * beyond these final references, all assigned once in the protected constructor, so a concrete
 * subclass must locate each one before calling super. No other methods are declared, so form
 * values are read and written directly on the exposed widgets.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class TripFormBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final Barrier formBarrier;

  @androidx.annotation.NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A nested binding, not a view; the currency converter section's own views are reached through
   * it.
   */
  @androidx.annotation.NonNull
  public final CurrencyConverterBaseBinding includedForm;

  /**
   * Holds the widget only; current text is read from it with getText(), not stored in this class.
   */
  @androidx.annotation.NonNull
  public final EditText titleInput;

  @androidx.annotation.NonNull
  public final TextView titleLabel;

  @androidx.annotation.NonNull
  public final EditText descriptionInput;

  @androidx.annotation.NonNull
  public final TextView startDateLabel;

  @androidx.annotation.NonNull
  public final TextView endDateLabel;

  @androidx.annotation.NonNull
  public final TextView budgetLabel;

  @androidx.annotation.NonNull
  public final TextView costLabel;

  @androidx.annotation.NonNull
  public final EditText noteInput;

  @androidx.annotation.NonNull
  public final TextView durationLabel;

  @androidx.annotation.NonNull
  public final EditText locationInput;

  @androidx.annotation.NonNull
  public final EditText addressInput;

  @androidx.annotation.NonNull
  public final TextView cityLabel;

  @androidx.annotation.NonNull
  public final EditText countryInput;

  @androidx.annotation.NonNull
  public final EditText regionInput;

  @androidx.annotation.NonNull
  public final TextView postalLabel;

  @androidx.annotation.NonNull
  public final EditText phoneInput;

  @androidx.annotation.NonNull
  public final EditText emailInput;

  @androidx.annotation.NonNull
  public final TextView websiteLabel;

  @androidx.annotation.NonNull
  public final EditText websiteInput;

  /**
   * Declared as plain View, so only View methods such as visibility and background are reachable
   * without a cast.
   */
  @androidx.annotation.NonNull
  public final View dividerTop;

  @androidx.annotation.NonNull
  public final View dividerBottom;

  /**
   * Android's ScrollView accepts a single direct child, so whatever it scrolls sits under one
   * container.
   */
  @androidx.annotation.NonNull
  public final ScrollView scrollContainer;

  @androidx.annotation.NonNull
  public final TextView headerText;

  @androidx.annotation.NonNull
  public final TextView subtitleText;

  @androidx.annotation.NonNull
  public final TextView summaryText;

  @androidx.annotation.NonNull
  public final TextView detailsText;

  @androidx.annotation.NonNull
  public final TextView priceText;

  @androidx.annotation.NonNull
  public final TextView tagLabel;

  @androidx.annotation.NonNull
  public final TextView tagValue;

  @androidx.annotation.NonNull
  public final TextView ratingLabel;

  @androidx.annotation.NonNull
  public final TextView ratingValue;

  @androidx.annotation.NonNull
  public final MaterialToolbar toolbar;

  @androidx.annotation.NonNull
  public final TextView footerText;

  @androidx.annotation.NonNull
  public final TextView footerLabel;

  @androidx.annotation.NonNull
  public final TextView footerValue;

  /**
   * Takes 38 view and binding references after the three base arguments; many neighbouring
   * parameters share the type TextView or EditText, so swapped arguments still compile, and
   * callers must follow this exact declaration order.
   */
  protected TripFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier formBarrier, ConstraintLayout rootLayout,
      CurrencyConverterBaseBinding includedForm, EditText titleInput, TextView titleLabel,
      EditText descriptionInput, TextView startDateLabel, TextView endDateLabel,
      TextView budgetLabel, TextView costLabel, EditText noteInput, TextView durationLabel,
      EditText locationInput, EditText addressInput, TextView cityLabel, EditText countryInput,
      EditText regionInput, TextView postalLabel, EditText phoneInput, EditText emailInput,
      TextView websiteLabel, EditText websiteInput, View dividerTop, View dividerBottom,
      ScrollView scrollContainer, TextView headerText, TextView subtitleText,
      TextView summaryText, TextView detailsText, TextView priceText, TextView tagLabel,
      TextView tagValue, TextView ratingLabel, TextView ratingValue, MaterialToolbar toolbar,
      TextView footerText, TextView footerLabel, TextView footerValue) {
    // _localFieldCount sizes ViewDataBinding's observed-field table; nothing else here uses it.
    super(_bindingComponent, _root, _localFieldCount);
    this.formBarrier = formBarrier;
    this.rootLayout = rootLayout;
    this.includedForm = includedForm;
    this.titleInput = titleInput;
    this.titleLabel = titleLabel;
    this.descriptionInput = descriptionInput;
    this.startDateLabel = startDateLabel;
    this.endDateLabel = endDateLabel;
    this.budgetLabel = budgetLabel;
    this.costLabel = costLabel;
    this.noteInput = noteInput;
    this.durationLabel = durationLabel;
    this.locationInput = locationInput;
    this.addressInput = addressInput;
    this.cityLabel = cityLabel;
    this.countryInput = countryInput;
    this.regionInput = regionInput;
    this.postalLabel = postalLabel;
    this.phoneInput = phoneInput;
    this.emailInput = emailInput;
    this.websiteLabel = websiteLabel;
    this.websiteInput = websiteInput;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.scrollContainer = scrollContainer;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.summaryText = summaryText;
    this.detailsText = detailsText;
    this.priceText = priceText;
    this.tagLabel = tagLabel;
    this.tagValue = tagValue;
    this.ratingLabel = ratingLabel;
    this.ratingValue = ratingValue;
    this.toolbar = toolbar;
    this.footerText = footerText;
    this.footerLabel = footerLabel;
    this.footerValue = footerValue;
  }
}
