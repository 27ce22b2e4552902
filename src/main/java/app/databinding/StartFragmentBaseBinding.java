/*
 * Holds final public references to a start screen's views. These are an app bar, a sort button, a
 * header, a list of saved trips, a progress bar, empty-state picture and texts, a scroll
 * container, and the binding of an included search layout. The fields are set once in the
 * protected constructor; StartFragmentBinding fills them from its mapped slots and handles
 * rebinding.
 */
package app.databinding;

import android.view.View;

public abstract class StartFragmentBaseBinding extends androidx.databinding.ViewDataBinding {
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final android.widget.ImageView emptyPicture;
    public final android.widget.TextView emptyQuote;
    public final android.widget.TextView emptyText;
    public final androidx.core.widget.ContentLoadingProgressBar progressBar;
    public final androidx.recyclerview.widget.RecyclerView savedTrips;
    public final androidx.constraintlayout.widget.ConstraintLayout scrollContainer;
    /**
     * Unlike the other fields, this is a binding rather than a view. StartFragmentBinding
     * invalidates it, checks it for pending work and executes it together with its own state.
     */
    public final DropdownInputBinding searchLayout;
    public final android.widget.ImageButton sortButton;
    public final android.widget.TextView tripsHeader;

    protected StartFragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.google.android.material.appbar.AppBarLayout appBarLayout,
        android.widget.ImageView emptyPicture,
        android.widget.TextView emptyQuote,
        android.widget.TextView emptyText,
        androidx.core.widget.ContentLoadingProgressBar progressBar,
        androidx.recyclerview.widget.RecyclerView savedTrips,
        androidx.constraintlayout.widget.ConstraintLayout scrollContainer,
        DropdownInputBinding searchLayout,
        android.widget.ImageButton sortButton,
        android.widget.TextView tripsHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.emptyPicture = emptyPicture;
        this.emptyQuote = emptyQuote;
        this.emptyText = emptyText;
        this.progressBar = progressBar;
        this.savedTrips = savedTrips;
        this.scrollContainer = scrollContainer;
        this.searchLayout = searchLayout;
        this.sortButton = sortButton;
        this.tripsHeader = tripsHeader;
    }
}
