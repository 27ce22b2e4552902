/*
 * Holds final references to a tabbed layout: a CoordinatorLayout, a TabLayout, a ViewPager2, a
 * floating action button and a FrameLayout container. DetailsTabsBinding supplies them from its
 * mapped slots.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public abstract class TabsBaseBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * DetailsTabsBinding passes slot 4 as container and slot 0, the root of the mapped hierarchy, as
   * coordinator.
   */
  protected TabsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, CoordinatorLayout coordinator, TabLayout tabLayout,
      FloatingActionButton fab, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.coordinator = coordinator;
    this.tabLayout = tabLayout;
    this.fab = fab;
    this.viewPager = viewPager;
  }
}
