/*
 * Holds final references to a row's divider view, icon image and label text. The protected
 * constructor sets them once, after ViewDataBinding receives the component, root and local field
 * count.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemRowBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  protected ItemRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView icon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.icon = icon;
    this.label = label;
  }
}
