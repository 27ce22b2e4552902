/*
 * Holds final references to a collapsing-toolbar screen with tabs. It covers a RelativeLayout and
 * a CoordinatorLayout, an AppBarLayout with a CollapsingToolbarLayout and a MaterialToolbar, and a
 * TabLayout. It also holds two nested bindings, WikiImageBinding2 as header and
 * FragmentViewPagerBinding as tabContent. The nested bindings are stored as binding objects, not
 * views, so callers reach their views through them.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public abstract class ToolbarTabsBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WikiImageBinding2 header;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FragmentViewPagerBinding tabContent;

  /**
   * Stores the nested header and tabContent bindings as given; unlike CreateTripBinding's
   * constructor, it makes no setContainedBinding call for them.
   */
  protected ToolbarTabsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout coordinator,
      RelativeLayout root, MaterialToolbar toolbar, WikiImageBinding2 header, TabLayout tabLayout,
      FragmentViewPagerBinding tabContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinator = coordinator;
    this.root = root;
    this.toolbar = toolbar;
    this.header = header;
    this.tabLayout = tabLayout;
    this.tabContent = tabContent;
  }
}
