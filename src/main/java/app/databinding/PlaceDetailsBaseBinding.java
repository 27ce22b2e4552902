/*
 * Holds typed references to a details layout. It has guide text with a progress bar,
 * opening-hours, price and address rows with icons, and a search area with a fragment container.
 * It also has contact actions (website, call, mail, navigate), Wikipedia and Wikivoyage link
 * buttons, two barriers and an embedded map binding. A subclass maps the views and passes them to
 * the protected constructor in field order. The constructor forwards the root and the
 * observed-field count to ViewDataBinding and stores each reference in a public final field that
 * callers read directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class PlaceDetailsBaseBinding extends ViewDataBinding{
    @NonNull
    public final android.widget.ImageView addressIcon;
    @NonNull
    public final android.widget.TextView addressText;
    /**
     * barrier and mapSearchBarrier only position other views and draw nothing; they are kept so
     * callers can reference them.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
    @NonNull
    public final android.widget.TextView call;
    @NonNull
    public final android.widget.TextView contactText;
    @NonNull
    public final androidx.core.widget.ContentLoadingProgressBar guideProgress;
    @NonNull
    public final com.welvono.pinyourtrip.view.ui.ExpandableTextView guideText;
    @NonNull
    public final com.google.android.material.button.MaterialButton linkWikipedia;
    @NonNull
    public final com.google.android.material.button.MaterialButton linkWikivoyage;
    @NonNull
    public final android.widget.TextView links;
    @NonNull
    public final android.widget.TextView mail;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier mapSearchBarrier;
    /**
     * Holds a nested binding, not a view; PlaceDetailsBinding2 runs, checks and invalidates it
     * alongside its own state.
     */
    @NonNull
    public final app.databinding.MapBinding mapEmbeddedLayout;
    @NonNull
    public final android.widget.TextView navigate;
    @NonNull
    public final android.widget.ImageView openingHoursIcon;
    @NonNull
    public final android.widget.TextView openingHoursText;
    @NonNull
    public final android.widget.ImageView priceIcon;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final com.google.android.material.button.MaterialButton searchButton;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout searchContainer;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView searchFragmentContainer;
    @NonNull
    public final android.widget.TextView searchHintText;
    @NonNull
    public final android.widget.TextView website;

    protected PlaceDetailsBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final android.widget.ImageView addressIcon,
            @NonNull final android.widget.TextView addressText,
            @NonNull final androidx.constraintlayout.widget.Barrier barrier,
            @NonNull final android.widget.TextView call,
            @NonNull final android.widget.TextView contactText,
            @NonNull final androidx.core.widget.ContentLoadingProgressBar guideProgress,
            @NonNull final com.welvono.pinyourtrip.view.ui.ExpandableTextView guideText,
            @NonNull final com.google.android.material.button.MaterialButton linkWikipedia,
            @NonNull final com.google.android.material.button.MaterialButton linkWikivoyage,
            @NonNull final android.widget.TextView links,
            @NonNull final android.widget.TextView mail,
            @NonNull final androidx.constraintlayout.widget.Barrier mapSearchBarrier,
            @NonNull final app.databinding.MapBinding mapEmbeddedLayout,
            @NonNull final android.widget.TextView navigate,
            @NonNull final android.widget.ImageView openingHoursIcon,
            @NonNull final android.widget.TextView openingHoursText,
            @NonNull final android.widget.ImageView priceIcon,
            @NonNull final android.widget.TextView priceText,
            @NonNull final com.google.android.material.button.MaterialButton searchButton,
            @NonNull final androidx.constraintlayout.widget.ConstraintLayout searchContainer,
            @NonNull final androidx.fragment.app.FragmentContainerView searchFragmentContainer,
            @NonNull final android.widget.TextView searchHintText,
            @NonNull final android.widget.TextView website
    ) {
        // Must be the first statement; the fields are assigned only after ViewDataBinding has the
        // root.
        super(bindingComponent, root, localFieldCount);
            this.addressIcon = addressIcon;
            this.addressText = addressText;
            this.barrier = barrier;
            this.call = call;
            this.contactText = contactText;
            this.guideProgress = guideProgress;
            this.guideText = guideText;
            this.linkWikipedia = linkWikipedia;
            this.linkWikivoyage = linkWikivoyage;
            this.links = links;
            this.mail = mail;
            this.mapSearchBarrier = mapSearchBarrier;
            this.mapEmbeddedLayout = mapEmbeddedLayout;
            this.navigate = navigate;
            this.openingHoursIcon = openingHoursIcon;
            this.openingHoursText = openingHoursText;
            this.priceIcon = priceIcon;
            this.priceText = priceText;
            this.searchButton = searchButton;
            this.searchContainer = searchContainer;
            this.searchFragmentContainer = searchFragmentContainer;
            this.searchHintText = searchHintText;
            this.website = website;
    }
}
