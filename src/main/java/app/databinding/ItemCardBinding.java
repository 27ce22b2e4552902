/*
 * Holds the views of a card item as final public fields: the card itself, a left and a right inner
 * layout, an icon image, an action button, a badge image, and title and subtitle texts. A subclass
 * resolves them and passes them all to the constructor, which stores them unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class ItemCardBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final ConstraintLayout rightLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Parameters are positional, and the two ConstraintLayouts, two ImageViews and two TextViews can
   * each be swapped without a compile error, so keep this order.
   */
  protected ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardView, ConstraintLayout leftLayout, ConstraintLayout rightLayout,
      ImageView iconImage, ImageButton actionButton, ImageView badgeImage, TextView titleText,
      TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
