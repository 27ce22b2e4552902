/*
 * Holds final references to a warning layout: a ConstraintLayout root with a title, a content text
 * and a warning image, supplied by WarningBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class WarningBaseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView warningImage;

  /**
   * contentText and titleText are both TextViews, and WarningBinding passes slot 3 as content and
   * slot 2 as title, so their order here must not change.
   */
  protected WarningBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, TextView contentText, TextView titleText, ImageView warningImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.contentText = contentText;
    this.titleText = titleText;
    this.warningImage = warningImage;
  }
}
