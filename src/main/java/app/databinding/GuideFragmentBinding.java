/*
 * Holds typed references to the guide screen's views: app bar, collapsing toolbar, tab layout,
 * content area, pin button, recommendation filter button, toolbar, and two nested bindings for a
 * view pager layout and a header image layout. All fields are final and set once by the protected
 * constructor, so a concrete subclass must resolve every view before calling it. Callers get an
 * instance through inflate, which inflates R.layout.guide_fragment and returns the subclass the
 * binding framework associates with that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.welvono.pinyourtrip.R;

public abstract class GuideFragmentBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final AppBarLayout appBarLayout;

  @androidx.annotation.NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @androidx.annotation.NonNull
  public final CoordinatorLayout coordinatorLayout;

  @androidx.annotation.NonNull
  public final TabLayout tabLayout;

  /**
   * A nested binding rather than a view; the view pager layout's own views are reached through it,
   * and WikivoyageGuideBinding refreshes it along with this binding.
   */
  @androidx.annotation.NonNull
  public final FragmentViewPagerBinding wikivoyageViewpager;

  @androidx.annotation.NonNull
  public final ConstraintLayout contentLayout;

  @androidx.annotation.NonNull
  public final MaterialButton pinButton;

  @androidx.annotation.NonNull
  public final FloatingActionButton recommendationFilter;

  @androidx.annotation.NonNull
  public final MaterialToolbar toolbar;

  /**
   * Nested binding for the header image layout; the same type backs the bottom sheet binding's
   * image.
   */
  @androidx.annotation.NonNull
  public final WikiImageBinding2 wikiImage;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its observed-field table by it;
   * WikivoyageGuideBinding passes 2.
   */
  protected GuideFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar,
      CoordinatorLayout coordinatorLayout, TabLayout tabLayout,
      FragmentViewPagerBinding wikivoyageViewpager, ConstraintLayout contentLayout,
      MaterialButton pinButton, FloatingActionButton recommendationFilter,
      MaterialToolbar toolbar, WikiImageBinding2 wikiImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.tabLayout = tabLayout;
    this.wikivoyageViewpager = wikivoyageViewpager;
    this.contentLayout = contentLayout;
    this.pinButton = pinButton;
    this.recommendationFilter = recommendationFilter;
    this.toolbar = toolbar;
    this.wikiImage = wikiImage;
  }

  @NonNull
  public static GuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which is null unless one was set,
    // matching the @Nullable parameter below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with an explicit binding component.
   */
  @Deprecated
  @NonNull
  public static GuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands the given component unchanged to inflateInternal along with the guide_fragment layout
    // ID.
    return inflateInternal(inflater, R.layout.guide_fragment, root, attachToRoot, component);
  }
}
