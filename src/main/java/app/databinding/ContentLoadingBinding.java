/*
 * Holds the binding of an included loading layout as a final, non-null field. The protected
 * constructor sets it after passing its first three arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentLoadingBinding extends ViewDataBinding {
  @NonNull
  public final LoadingBaseBinding loadingLayout;

  protected ContentLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingBaseBinding loadingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLayout = loadingLayout;
  }
}
