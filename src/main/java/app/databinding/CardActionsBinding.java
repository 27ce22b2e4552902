/*
 * Holds typed references to a card with a label and close, share and favorite buttons, so callers
 * reach these views without looking them up; a subclass supplies the views through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardActionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageButton favoriteButton;

  @NonNull
  public final TextView label;

  /**
   * The first three arguments go unchanged to ViewDataBinding; the five views are stored once in
   * final fields and never reassigned.
   */
  protected CardActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton, CardView cardView, ImageButton shareButton,
      ImageButton favoriteButton, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.cardView = cardView;
    this.shareButton = shareButton;
    this.favoriteButton = favoriteButton;
    this.label = label;
  }
}
