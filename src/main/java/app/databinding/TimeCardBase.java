/*
 * Declares references to a MaterialCardView and the time text inside it, assigned once by the
 * protected constructor a concrete subclass calls; in TimeCardBinding the card is the layout root,
 * slot 0.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class TimeCardBase extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final MaterialCardView timeCard;

  @androidx.annotation.NonNull
  public final TextView timeText;

  protected TimeCardBase(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView timeCard, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeCard = timeCard;
    this.timeText = timeText;
  }
}
