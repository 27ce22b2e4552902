/*
 * Holds the single content text view of an item. It is set once through the protected constructor,
 * after ViewDataBinding receives the component, root and field count.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WikivoyageItemBaseBinding extends ViewDataBinding {
    public final TextView content;

  protected WikivoyageItemBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView content) {
    super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
  }
}
