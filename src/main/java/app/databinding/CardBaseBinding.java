/*
 * Holds typed references to the views of a card layout so callers can reach them directly. A
 * concrete subclass locates the views and passes them to the protected constructor. The
 * constructor hands the root and the observed-field count to ViewDataBinding and stores each view
 * in a public final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so it is never built directly; each field is set once in the constructor and never
 * reassigned.
 */
public abstract class CardBaseBinding extends ViewDataBinding{
    @NonNull
    public final android.widget.ImageView background;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.ImageView itemIcon;
    @NonNull
    public final com.google.android.material.card.MaterialCardView itemSearch;
    @NonNull
    public final android.widget.TextView loadingText;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.TextView price;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final com.google.android.material.card.MaterialCardView suggestionBody;
    @NonNull
    public final android.widget.TextView subtitle2;
    @NonNull
    public final com.google.android.material.card.MaterialCardView suggestionHeader;
    @NonNull
    public final android.widget.TextView title;

    protected CardBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final android.widget.ImageView background,
            @NonNull final android.widget.ImageView image,
            @NonNull final android.widget.ImageView itemIcon,
            @NonNull final com.google.android.material.card.MaterialCardView itemSearch,
            @NonNull final android.widget.TextView loadingText,
            @NonNull final android.widget.TextView name,
            @NonNull final android.widget.TextView price,
            @NonNull final android.widget.TextView subtitle,
            @NonNull final com.google.android.material.card.MaterialCardView suggestionBody,
            @NonNull final android.widget.TextView subtitle2,
            @NonNull final com.google.android.material.card.MaterialCardView suggestionHeader,
            @NonNull final android.widget.TextView title
    ) {
        // Must come first, as Java requires; localFieldCount sets how many observable local fields
        // ViewDataBinding tracks for this binding.
        super(bindingComponent, root, localFieldCount);
            this.background = background;
            this.image = image;
            this.itemIcon = itemIcon;
            this.itemSearch = itemSearch;
            this.loadingText = loadingText;
            this.name = name;
            this.price = price;
            this.subtitle = subtitle;
            this.suggestionBody = suggestionBody;
            this.subtitle2 = subtitle2;
            this.suggestionHeader = suggestionHeader;
            this.title = title;
    }
}
