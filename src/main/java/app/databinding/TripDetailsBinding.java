/*
 * Exposes the trip details screen as public final fields: a coordinator with a collapsing toolbar
 * and app bar, the trip title, and share, favorite, edit and delete buttons. It also holds an
 * itinerary list, a floating add button with a scrim, and seven nested bindings, six of them
 * button rows plus a loading menu. A subclass resolves each view or child binding from the
 * inflated layout and passes it to the constructor. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding before storing the rest.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class TripDetailsBinding extends ViewDataBinding {

    public final TextView tripTitle;

    /**
     * headerRow and the five numbered rows share the ButtonPairBaseBinding type, and the views
     * inside a row are reached through that row's binding.
     */
    public final ButtonPairBaseBinding headerRow;

    public final AppBarLayout appBar;

    public final ConstraintLayout contentLayout;

    public final MaterialButton shareButton;

    public final MaterialButton favoriteButton;

    public final ButtonPairBaseBinding firstRow;

    public final ButtonPairBaseBinding secondRow;

    public final ButtonPairBaseBinding thirdRow;

    public final ButtonPairBaseBinding fourthRow;

    public final ButtonPairBaseBinding fifthRow;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final CoordinatorLayout coordinator;

    /**
     * scrim is typed only as a plain View.
     */
    public final View scrim;

    public final FloatingActionButton addButton;

    public final RecyclerView itinerary;

    /**
     * fabMenu is a child binding of the LoadingBaseBinding type, not a view.
     */
    public final LoadingBaseBinding fabMenu;

    public final MaterialButton editButton;

    public final MaterialButton deleteButton;

    public final MaterialToolbar toolbar;

    /**
     * Takes all twenty references in one fixed order. Because the rows share a type and so do
     * several buttons, swapping two same-typed arguments would compile and assign the wrong field.
     */
    protected TripDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tripTitle, ButtonPairBaseBinding headerRow, AppBarLayout appBar,
        ConstraintLayout contentLayout, MaterialButton shareButton,
        MaterialButton favoriteButton, ButtonPairBaseBinding firstRow,
        ButtonPairBaseBinding secondRow, ButtonPairBaseBinding thirdRow,
        ButtonPairBaseBinding fourthRow, ButtonPairBaseBinding fifthRow,
        CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinator, View scrim,
        FloatingActionButton addButton, RecyclerView itinerary, LoadingBaseBinding fabMenu,
        MaterialButton editButton, MaterialButton deleteButton, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tripTitle = tripTitle;
        this.headerRow = headerRow;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.shareButton = shareButton;
        this.favoriteButton = favoriteButton;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinator = coordinator;
        this.scrim = scrim;
        this.addButton = addButton;
        this.itinerary = itinerary;
        this.fabMenu = fabMenu;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.toolbar = toolbar;
    }
}
