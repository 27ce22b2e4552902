/*
 * Holds final references to a ConstraintLayout with left and right guidelines and a loading image;
 * LoadingScreenBinding supplies them from its mapped views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class GuidelineImageBaseBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView loadingImage;

  /**
   * The two Guideline parameters share a type, so swapping their order would still compile and
   * exchange left and right.
   */
  protected GuidelineImageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineLeft, Guideline guidelineRight, ConstraintLayout root,
      ImageView loadingImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.root = root;
    this.loadingImage = loadingImage;
  }
}
