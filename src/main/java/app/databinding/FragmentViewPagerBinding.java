/*
 * Holds a pager and the binding of an included loading panel, so callers reach the panel's views
 * through loadingLayout rather than as plain views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for a guide pager: the included loading panel and the pager itself.
 */
public abstract class FragmentViewPagerBinding extends ViewDataBinding {
    @NonNull
    public final app.databinding.ProgressPanelBinding loadingLayout;

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    /**
     * Stores both references as given, after ViewDataBinding has taken the component, root and
     * field count.
     */
    protected FragmentViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , app.databinding.ProgressPanelBinding loadingLayout
            , androidx.viewpager2.widget.ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
        this.viewPager = viewPager;
    }
}
