/*
 * Holds final references to seven items: two ImageViews, a TextView, two plain Views, a Guideline
 * and a ConstraintLayout. A subclass passes them in, and they are stored after ViewDataBinding is
 * set up. WikiActivityBinding casts its included slot 2 to this type.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class WikiImageBinding2 extends ViewDataBinding {

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View topSpacer;

  @NonNull
  public final View bottomSpacer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView caption;

  /**
   * image and icon are both ImageViews, and topSpacer and bottomSpacer both Views, so swapped
   * arguments compile but store the wrong view.
   */
  protected WikiImageBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, ConstraintLayout root, View topSpacer, View bottomSpacer, Guideline guideline,
      ImageView icon, TextView caption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.root = root;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.guideline = guideline;
    this.icon = icon;
    this.caption = caption;
  }
}
