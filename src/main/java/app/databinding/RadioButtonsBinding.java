/*
 * Holds final references to a RadioGroup, its label text and two MaterialButtons, left and right,
 * supplied once by a subclass through the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class RadioButtonsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  @NonNull
  public final RadioGroup group;

  @NonNull
  public final TextView label;

  /**
   * leftButton and rightButton share a type, so a caller that swaps them still compiles and binds
   * the wrong side.
   */
  protected RadioButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton leftButton, MaterialButton rightButton, RadioGroup group, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.group = group;
    this.label = label;
  }
}
