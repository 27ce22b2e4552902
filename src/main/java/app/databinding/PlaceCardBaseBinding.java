/*
 * Exposes the views of a place card as final public fields: a Material card, a background frame,
 * an image, a gradient view, a loading label, a title, a time-budget label, an overflow menu
 * button and a layout guideline. Subclasses resolve these views and pass them to the protected
 * constructor. That constructor forwards the binding component, root and local field count to
 * ViewDataBinding before storing them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class PlaceCardBaseBinding extends ViewDataBinding {
    public final FrameLayout background;

    public final MaterialCardView card;

    public final View gradientView;

    public final Guideline guideline;

    public final ImageView image;

    public final TextView itemTimeBudget;

    public final TextView loadingText;

    public final ImageButton overflowMenu;

    public final TextView title;

    protected PlaceCardBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FrameLayout background, MaterialCardView card, View gradientView,
            Guideline guideline, ImageView image, TextView itemTimeBudget, TextView loadingText,
            ImageButton overflowMenu, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.card = card;
        this.gradientView = gradientView;
        this.guideline = guideline;
        this.image = image;
        this.itemTimeBudget = itemTimeBudget;
        this.loadingText = loadingText;
        this.overflowMenu = overflowMenu;
        this.title = title;
    }
}
