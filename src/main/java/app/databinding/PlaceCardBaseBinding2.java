/*
 * Holds final references to fourteen views (seven ImageViews, three TextViews, two plain Views, a
 * MaterialCardView and a ConstraintLayout) for a subclass that looks them up and passes them in.
 * The constructor hands the binding component, root and local field count to ViewDataBinding, then
 * stores each view as given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class PlaceCardBaseBinding2 extends ViewDataBinding {

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView caption;

  /**
   * Parameters follow the field order, but several share a type, so a subclass passing two
   * ImageViews or two TextViews out of order would compile yet store the wrong views.
   */
  protected PlaceCardBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView thumbnail, ImageView icon, ImageView badge, ImageView logo, View divider,
      TextView title, View separator, ImageView arrow, MaterialCardView card,
      ConstraintLayout rootLayout, ImageView image, ImageView overlay, TextView subtitle,
      TextView caption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.badge = badge;
    this.logo = logo;
    this.divider = divider;
    this.title = title;
    this.separator = separator;
    this.arrow = arrow;
    this.card = card;
    this.rootLayout = rootLayout;
    this.image = image;
    this.overlay = overlay;
    this.subtitle = subtitle;
    this.caption = caption;
  }
}
