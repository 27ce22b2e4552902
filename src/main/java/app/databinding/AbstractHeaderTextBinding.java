/*
 * Holds a header text view and a body text view as final public fields, set once by a subclass
 * that resolves them from the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractHeaderTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView bodyText;

  protected AbstractHeaderTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, TextView bodyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.bodyText = bodyText;
  }
}
