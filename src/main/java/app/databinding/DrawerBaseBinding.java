/*
 * Holds typed references to the views of a drawer screen: a toolbar and app bar, a navigation
 * drawer with its header, a board view, several buttons, a floating action button and two nested
 * bindings. A subclass finds the views and passes them to the protected constructor. The
 * constructor forwards the root and the observed-field count to ViewDataBinding and stores each
 * reference in a public final field. The class keeps no other state.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DrawerBaseBinding extends ViewDataBinding{
    @NonNull
    public final com.google.android.material.button.MaterialButton bookmark;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnFab;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnFab2;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnFab3;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    /**
     * BoardView comes from the draglistview library; it is stored like any other view, and nothing
     * here configures it.
     */
    @NonNull
    public final com.woxthebox.draglistview.BoardView dragListView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout navigationHeader;
    @NonNull
    public final com.google.android.material.button.MaterialButton menu;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final android.widget.ImageView search;
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    /**
     * This field and titleContainer hold binding objects, not views, so their views are reached
     * through them. Nothing in this class runs, checks or invalidates their bindings.
     */
    @NonNull
    public final app.databinding.ViewLoadingStatusBinding loadingStatus;
    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    @NonNull
    public final app.databinding.OverviewEmptyBinding titleContainer;
    @NonNull
    public final com.google.android.material.button.MaterialButton toggle2DButton;
    @NonNull
    public final com.google.android.material.navigation.NavigationView navigationView;
    @NonNull
    public final android.widget.FrameLayout contentFrame;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    protected DrawerBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final com.google.android.material.button.MaterialButton bookmark,
            @NonNull final com.google.android.material.button.MaterialButton btnFab,
            @NonNull final com.google.android.material.button.MaterialButton btnFab2,
            @NonNull final com.google.android.material.button.MaterialButton btnFab3,
            @NonNull final com.google.android.material.appbar.AppBarLayout appBarLayout,
            @NonNull final com.woxthebox.draglistview.BoardView dragListView,
            @NonNull final androidx.constraintlayout.widget.ConstraintLayout navigationHeader,
            @NonNull final com.google.android.material.button.MaterialButton menu,
            @NonNull final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
            @NonNull final android.widget.ImageView search,
            @NonNull final androidx.drawerlayout.widget.DrawerLayout drawerLayout,
            @NonNull final com.google.android.material.floatingactionbutton.FloatingActionButton fab,
            @NonNull final app.databinding.ViewLoadingStatusBinding loadingStatus,
            @NonNull final com.google.android.material.button.MaterialButton actionButton,
            @NonNull final app.databinding.OverviewEmptyBinding titleContainer,
            @NonNull final com.google.android.material.button.MaterialButton toggle2DButton,
            @NonNull final com.google.android.material.navigation.NavigationView navigationView,
            @NonNull final android.widget.FrameLayout contentFrame,
            @NonNull final com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        // Must run first, as Java requires; ViewDataBinding records the root view and uses
        // localFieldCount to size its tracking of observed local fields.
        super(bindingComponent, root, localFieldCount);
            this.bookmark = bookmark;
            this.btnFab = btnFab;
            this.btnFab2 = btnFab2;
            this.btnFab3 = btnFab3;
            this.appBarLayout = appBarLayout;
            this.dragListView = dragListView;
            this.navigationHeader = navigationHeader;
            this.menu = menu;
            this.coordinatorLayout = coordinatorLayout;
            this.search = search;
            this.drawerLayout = drawerLayout;
            this.fab = fab;
            this.loadingStatus = loadingStatus;
            this.actionButton = actionButton;
            this.titleContainer = titleContainer;
            this.toggle2DButton = toggle2DButton;
            this.navigationView = navigationView;
            this.contentFrame = contentFrame;
            this.toolbar = toolbar;
    }
}
