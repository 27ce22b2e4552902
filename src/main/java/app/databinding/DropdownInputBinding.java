/*
 * Abstract holder for a dropdown-input layout's three views. A concrete subclass finds the views
 * in the inflated layout and passes them to the constructor, which stores them in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class DropdownInputBinding extends ViewDataBinding {
  @NonNull
  public final ContentLoadingProgressBar loadingBar;

  @NonNull
  public final AutoCompleteTextView dropdownInput;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * The three views must arrive in this parameter order. The base constructor receives only the
   * component, the root and the count of observed fields.
   */
  protected DropdownInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentLoadingProgressBar loadingBar, AutoCompleteTextView dropdownInput,
      TextInputLayout inputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingBar = loadingBar;
    this.dropdownInput = dropdownInput;
    this.inputLayout = inputLayout;
  }
}
