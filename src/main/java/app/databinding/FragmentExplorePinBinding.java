/*
 * Holds typed, final references to the views of a city card, so callers reach them without looking
 * them up. A subclass supplies the views after mapping the view tree.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for a city card: background image, pin button, card, guideline and two texts.
 */
public abstract class FragmentExplorePinBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView background;

    @NonNull
    public final android.widget.ImageButton explorePinButton;

    /**
     * The implementation fills this with the root view, not with a child of it.
     */
    @NonNull
    public final com.google.android.material.card.MaterialCardView cardView;

    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;

    @NonNull
    public final android.widget.TextView loadingText;

    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Passes the component, root view and observed-field count to ViewDataBinding, then stores
     * each view exactly as given, with no null checks, so the caller's casts decide what each
     * field holds.
     */
    protected FragmentExplorePinBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView background
            , android.widget.ImageButton explorePinButton
            , com.google.android.material.card.MaterialCardView cardView
            , androidx.constraintlayout.widget.Guideline guideline
            , android.widget.TextView loadingText
            , android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.explorePinButton = explorePinButton;
        this.cardView = cardView;
        this.guideline = guideline;
        this.loadingText = loadingText;
        this.titleText = titleText;
    }
}
