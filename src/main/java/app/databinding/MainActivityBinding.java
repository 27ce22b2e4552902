/*
 * Holds a DrawerLayout, a FrameLayout, a NavigationView, a MaterialToolbar and the bindings of two
 * included layouts, all set once in the protected constructor. MainActivityBindingImpl supplies
 * them from its mapped slots and passes a local field count of 2.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MainActivityBinding extends ViewDataBinding {
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    /**
     * MainActivityBindingImpl fills this from slot 3, the layout_loading_overlay include.
     */
    @NonNull
    public final app.databinding.ViewLoadingStatusBinding loadingOverlay;
    /**
     * Filled from slot 2, the layout_loading_screen include; the subclass refreshes both included
     * bindings together with this one.
     */
    @NonNull
    public final app.databinding.GuidelineImageBaseBinding loadingScreen;
    @NonNull
    public final com.google.android.material.navigation.NavigationView navigationView;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.drawerlayout.widget.DrawerLayout drawerLayout
        , android.widget.FrameLayout fragmentContainer
        , app.databinding.ViewLoadingStatusBinding loadingOverlay
        , app.databinding.GuidelineImageBaseBinding loadingScreen
        , com.google.android.material.navigation.NavigationView navigationView
        , com.google.android.material.appbar.MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.fragmentContainer = fragmentContainer;
        this.loadingOverlay = loadingOverlay;
        this.loadingScreen = loadingScreen;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
    }
}
