/*
 * Holds final references to the views of a budget dialog layout: two text input fields, the input
 * layouts around them, a title text view and the binding of an included button bar. The protected
 * constructor passes its first three arguments to ViewDataBinding and stores the rest, so a
 * concrete subclass supplies every view once, when it is created.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BudgetDialogBinding2 extends ViewDataBinding {
  @NonNull
  public final TextInputEditText budgetInputHome;

  @NonNull
  public final TextInputEditText budgetInputLocal;

  @NonNull
  public final TextInputLayout budgetLayoutHome;

  @NonNull
  public final TextInputLayout budgetLayoutLocal;

  @NonNull
  public final ThreeButtonBarBinding dialogButtons;

  @NonNull
  public final TextView numberPickerTitle;

  /**
   * Views after _localFieldCount are matched by position only. The two TextInputEditText and two
   * TextInputLayout parameters share types, so a subclass that swapped them would still compile
   * but bind the wrong views.
   */
  protected BudgetDialogBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText budgetInputHome, TextInputEditText budgetInputLocal,
      TextInputLayout budgetLayoutHome, TextInputLayout budgetLayoutLocal,
      ThreeButtonBarBinding dialogButtons, TextView numberPickerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.budgetInputHome = budgetInputHome;
    this.budgetInputLocal = budgetInputLocal;
    this.budgetLayoutHome = budgetLayoutHome;
    this.budgetLayoutLocal = budgetLayoutLocal;
    this.dialogButtons = dialogButtons;
    this.numberPickerTitle = numberPickerTitle;
  }
}
