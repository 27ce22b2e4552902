/*
 * Gives typed, final access to the views of a card layout: a background image, title, type,
 * budget, subtitle and loading texts, an explore button, and a guideline and constraint layout
 * inside a MaterialCardView. CardLayoutBinding fills it with views it pulled from the inflated
 * hierarchy.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class CardBaseBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView budgetText;

  @NonNull
  public final ImageButton exploreButton;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView typeText;

  /**
   * Parameter order is the contract with subclasses, and CardLayoutBinding passes its binding
   * slots in exactly this order. Reordering parameters here still compiles when views share a
   * type, such as the four TextViews, so it would silently swap them.
   */
  protected CardBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView background, TextView budgetText, ImageButton exploreButton,
      ConstraintLayout cardLayout, MaterialCardView cardView, Guideline guideline,
      TextView loadingText, TextView subText, TextView titleText, TextView typeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.budgetText = budgetText;
    this.exploreButton = exploreButton;
    this.cardLayout = cardLayout;
    this.cardView = cardView;
    this.guideline = guideline;
    this.loadingText = loadingText;
    this.subText = subText;
    this.titleText = titleText;
    this.typeText = typeText;
  }
}
