/*
 * Holds final references to a header's views: title, subtitle and counter text views, a close
 * image button and a guideline. The protected constructor assigns them once, after ViewDataBinding
 * is set up.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView counterText;

  /**
   * The three TextView parameters share a type, so a subclass has to pass title, subtitle and
   * counter in exactly these positions; a swap compiles but binds the wrong view.
   */
  protected HeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView subtitleText, Guideline guideline, ImageButton closeButton,
      TextView counterText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.guideline = guideline;
    this.closeButton = closeButton;
    this.counterText = counterText;
  }
}
