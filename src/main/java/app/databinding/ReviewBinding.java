/*
 * Holds final references to a review layout's views: negative and positive buttons, title,
 * message, rating label, price and date texts, a photo image and a rating bar. The protected
 * constructor assigns them all once, after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ReviewBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final TextView titleText;

  public final TextView messageText;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final TextView ratingLabel;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * Five TextView parameters are spread among the others, so a subclass has to pass them in
   * exactly this order; a swap compiles but binds the wrong view.
   */
  protected ReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton negativeButton, MaterialButton positiveButton, TextView titleText,
      TextView messageText, ImageView photoImage, TextView ratingLabel, TextView priceText,
      TextView dateText, RatingBar ratingBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.photoImage = photoImage;
    this.ratingLabel = ratingLabel;
    this.priceText = priceText;
    this.dateText = dateText;
    this.ratingBar = ratingBar;
  }
}
