/*
 * Holds the views of a budget dialog as final public fields. These are two daily-amount inputs,
 * each inside its TextInputLayout; labels for accommodation days and totals and for each spending
 * category; a constraint barrier; and two nested bindings for included layouts. A subclass passes
 * every view to the one constructor, which stores them unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BudgetDialogBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  /**
   * A nested binding for an included layout, not a view; its views are reached through its own
   * fields.
   */
  @NonNull
  public final CurrencyConverterBaseBinding budgetSwitch;

  @NonNull
  public final TextInputLayout accDailyLayout;

  @NonNull
  public final TextInputEditText accDailyInput;

  /**
   * Another nested binding; like budgetSwitch, it is driven through its own binding calls rather
   * than through this one.
   */
  @NonNull
  public final ThreeButtonBarBinding includedBudgetLayout;

  @NonNull
  public final TextInputLayout dailyLayout;

  @NonNull
  public final TextInputEditText dailyInput;

  @NonNull
  public final TextView accDaysLabel;

  @NonNull
  public final TextView accTotalLabel;

  @NonNull
  public final TextView foodLabel;

  @NonNull
  public final TextView transportLabel;

  @NonNull
  public final TextView otherLabel;

  @NonNull
  public final TextView totalLabel;

  @NonNull
  public final TextView sightLabel;

  @NonNull
  public final TextView activityLabel;

  /**
   * Parameters are positional and eight of them are TextView, so their order must match the
   * subclass call exactly or labels land in the wrong fields.
   */
  protected BudgetDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, CurrencyConverterBaseBinding budgetSwitch, TextInputLayout accDailyLayout,
      TextInputEditText accDailyInput, ThreeButtonBarBinding includedBudgetLayout,
      TextInputLayout dailyLayout, TextInputEditText dailyInput, TextView accDaysLabel,
      TextView accTotalLabel, TextView foodLabel, TextView transportLabel, TextView otherLabel,
      TextView totalLabel, TextView sightLabel, TextView activityLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.budgetSwitch = budgetSwitch;
    this.accDailyLayout = accDailyLayout;
    this.accDailyInput = accDailyInput;
    this.includedBudgetLayout = includedBudgetLayout;
    this.dailyLayout = dailyLayout;
    this.dailyInput = dailyInput;
    this.accDaysLabel = accDaysLabel;
    this.accTotalLabel = accTotalLabel;
    this.foodLabel = foodLabel;
    this.transportLabel = transportLabel;
    this.otherLabel = otherLabel;
    this.totalLabel = totalLabel;
    this.sightLabel = sightLabel;
    this.activityLabel = activityLabel;
  }
}
