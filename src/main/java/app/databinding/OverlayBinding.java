/*
 * Declares references to an overlay's link button image and its text, assigned once by the
 * protected constructor that a concrete subclass calls after finding both views; the local field
 * count is forwarded unchanged to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OverlayBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageView overlayLinkButton;

  @androidx.annotation.NonNull
  public final TextView overlayText;

  protected OverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView overlayLinkButton, TextView overlayText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayLinkButton = overlayLinkButton;
    this.overlayText = overlayText;
  }
}
