/*
 * Declares references to a switch row's label and toggle, assigned once by the protected
 * constructor that a concrete subclass calls after finding both views; the local field count goes
 * straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class SwitchRowBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final TextView label;

  @androidx.annotation.NonNull
  public final SwitchMaterial toggle;

  protected SwitchRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView label, SwitchMaterial toggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.toggle = toggle;
  }
}
