/*
 * Exposes the main screen views as final public fields: a coordinator layout, frame layouts for a
 * map and a bottom sheet, a toolbar, a floating action button, an action button, a scroll view and
 * a subtitle label. Three fields hold nested bindings rather than views, one each for a drawer
 * include, an app bar include and a footer include. Their child views are reached through those
 * binding objects.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class MainScreenBaseBinding extends ViewDataBinding {
    /**
     * This field is separate from the _root constructor parameter, which is handed only to
     * ViewDataBinding.
     */
    public final CoordinatorLayout root;

    public final DetailsSettingsBinding drawerInclude;

    public final FrameLayout bottomSheetContainer;

    public final FrameLayout mapContainer;

    public final LayoutNoteBinding appBarInclude;

    public final FloatingActionButton fab;

    public final MaterialButton actionButton;

    public final ScrollView scrollView;

    public final TextView subtitleText;

    public final MaterialToolbar toolbar;

    public final WikiImageBinding2 footerInclude;

    protected MainScreenBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CoordinatorLayout root, DetailsSettingsBinding drawerInclude,
            FrameLayout bottomSheetContainer, FrameLayout mapContainer, LayoutNoteBinding appBarInclude,
            FloatingActionButton fab, MaterialButton actionButton, ScrollView scrollView,
            TextView subtitleText, MaterialToolbar toolbar, WikiImageBinding2 footerInclude) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.drawerInclude = drawerInclude;
        this.bottomSheetContainer = bottomSheetContainer;
        this.mapContainer = mapContainer;
        this.appBarInclude = appBarInclude;
        this.fab = fab;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.footerInclude = footerInclude;
    }
}
