package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

/**
 * An overview row (transport, activity or city card): the container and label of
 * TitleContainerBinding, plus the card, its background layout, the icon, the selection circle, the
 * title and the time/budget line that OverviewBinder fills.
 */
public abstract class ItemSelectableBinding extends TitleContainerBinding {
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final View layout;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView selectionIndicator;

    @NonNull
    public final TextView note;

    @NonNull
    public final TextView timeBudget;

    protected ItemSelectableBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout container
            , android.widget.TextView label
            , MaterialCardView card, View layout, ImageView image, ImageView selectionIndicator
            , TextView note, TextView timeBudget) {
        super(_bindingComponent, _root, _localFieldCount, container, label);
        this.card = card;
        this.layout = layout;
        this.image = image;
        this.selectionIndicator = selectionIndicator;
        this.note = note;
        this.timeBudget = timeBudget;
    }
}
