/*
 * Holds final references to a trip duration screen: departure and arrival TimePicker24Hours with
 * their texts, day, hour and minute NumberPickers with their texts, a duration text, a guideline
 * and a MaterialToolbar. TripDurationBinding supplies every view through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.welvono.pinyourtrip.view.ui.TimePicker24Hours;

public abstract class TimePickerBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView arrivalText;

  @NonNull
  public final TimePicker24Hours arrivalTimePicker;

  @NonNull
  public final NumberPicker daysPicker;

  @NonNull
  public final TextView daysHeaderText;

  @NonNull
  public final TextView daysText;

  @NonNull
  public final TextView departureText;

  @NonNull
  public final TimePicker24Hours departureTimePicker;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final NumberPicker hoursPicker;

  @NonNull
  public final TextView hoursText;

  @NonNull
  public final NumberPicker minutesPicker;

  @NonNull
  public final TextView minutesText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Fourteen views follow the three ViewDataBinding arguments. Seven TextViews, three
   * NumberPickers and two TimePicker24Hours share types, so a misordered argument compiles and
   * binds the wrong view. TripDurationBinding's slot order, which starts with slot 4 as
   * arrivalText, has to follow this list.
   */
  protected TimePickerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView arrivalText, TimePicker24Hours arrivalTimePicker, NumberPicker daysPicker,
      TextView daysHeaderText, TextView daysText, TextView departureText,
      TimePicker24Hours departureTimePicker, TextView durationText, Guideline guideline,
      NumberPicker hoursPicker, TextView hoursText, NumberPicker minutesPicker,
      TextView minutesText, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrivalText = arrivalText;
    this.arrivalTimePicker = arrivalTimePicker;
    this.daysPicker = daysPicker;
    this.daysHeaderText = daysHeaderText;
    this.daysText = daysText;
    this.departureText = departureText;
    this.departureTimePicker = departureTimePicker;
    this.durationText = durationText;
    this.guideline = guideline;
    this.hoursPicker = hoursPicker;
    this.hoursText = hoursText;
    this.minutesPicker = minutesPicker;
    this.minutesText = minutesText;
    this.toolbar = toolbar;
  }
}
