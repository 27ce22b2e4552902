/*
 * Gives typed access to a drawer-based layout: a DrawerLayout, CoordinatorLayout, AppBarLayout,
 * MaterialToolbar, RecyclerView, FloatingActionButton, NavigationView and FrameLayout. It also
 * holds the bindings of two included layouts. OverviewListBindingImpl supplies all ten from its
 * mapped slots with a local field count of 2, and the protected constructor stores each one in a
 * final field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class OverviewBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    /**
     * Slot 0, the root of the layout.
     */
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    /**
     * A child binding; OverviewListBindingImpl registers it and forwards invalidation and
     * rebinding to it.
     */
    @NonNull
    public final app.databinding.ViewLoadingStatusBinding loadingOverlay;
    /**
     * Also a child binding, filled from slot 3, the overview_layout_onboarding include.
     */
    @NonNull
    public final app.databinding.OverviewEmptyBinding onboarding;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView overviewList;
    /**
     * Filled from slot 10, the view with id sidebar.
     */
    @NonNull
    public final com.google.android.material.navigation.NavigationView navigationView;
    /**
     * OverviewListBindingImpl fills this from slot 9, the view with id test_cab_stub.
     */
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    protected OverviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBarLayout
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , androidx.drawerlayout.widget.DrawerLayout drawerLayout
        , com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton
        , app.databinding.ViewLoadingStatusBinding loadingOverlay
        , app.databinding.OverviewEmptyBinding onboarding
        , androidx.recyclerview.widget.RecyclerView overviewList
        , com.google.android.material.navigation.NavigationView navigationView
        , android.widget.FrameLayout fragmentContainer
        , com.google.android.material.appbar.MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.drawerLayout = drawerLayout;
        this.floatingActionButton = floatingActionButton;
        this.loadingOverlay = loadingOverlay;
        this.onboarding = onboarding;
        this.overviewList = overviewList;
        this.navigationView = navigationView;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }
}
