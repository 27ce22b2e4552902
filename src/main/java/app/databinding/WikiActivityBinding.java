/*
 * Binds a coordinator layout with an app bar, collapsing toolbar, toolbar and tab layout, plus two
 * included layouts. mapBindings fills eight slots, inflating the includes into slots 2 and 3. The
 * constructor passes the slots to ToolbarTabsBaseBinding, clears two view tags, registers header
 * and tabContent as contained bindings and tags the root. Invalidation, pending checks and
 * execution each cover this binding's own flag and then both includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.welvono.pinyourtrip.R;

public class WikiActivityBinding extends ToolbarTabsBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  static {
    // the view pager is included under the root, the wiki image under the header container
    includes = new ViewDataBinding.IncludedLayouts(8);
    // Parent slot 0 is the root; its include wikivoyage_viewpager takes slot 3.
    includes.setIncludes(0, new String[] {"wikivoyage_viewpager"}, new int[] {3}, new int[] {R.layout.wikivoyage_viewpager});
    // Parent slot 1, the RelativeLayout, holds wiki_image at slot 2, which the constructor casts
    // to WikiImageBinding2.
    includes.setIncludes(1, new String[] {"wiki_image"}, new int[] {2}, new int[] {R.layout.wiki_image});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.app_bar_layout, 4);
    viewsWithIds.put(R.id.collapsing_toolbar, 5);
    viewsWithIds.put(R.id.toolbar, 6);
    viewsWithIds.put(R.id.wiki_tab_layout, 7);
  }

  private long dirtyFlags = -1;

  public WikiActivityBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root
  ) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
  }

  private WikiActivityBinding(
      @NonNull DataBindingComponent bindingComponent,
      @NonNull View root,
      Object[] bindings
  ) {
    // Local field count 2 matches the two includes; slots 2 and 3 arrive as binding objects, not
    // views, since mapBindings stores the inflated include bindings there.
    super(bindingComponent, root, 2
        , (AppBarLayout) bindings[4]
        , (CollapsingToolbarLayout) bindings[5]
        , (CoordinatorLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        , (MaterialToolbar) bindings[6]
        , (WikiImageBinding2) bindings[2]
        , (TabLayout) bindings[7]
        , (FragmentViewPagerBinding) bindings[3]
    );
    this.coordinator.setTag(null);
    // this.root names an inherited field, while setRootTag below takes the constructor's root
    // parameter.
    this.root.setTag(null);
    setContainedBinding(this.header);
    setContainedBinding(this.tabContent);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 4 is the first bit above the two local-field bits, 1 and 2.
      dirtyFlags = 4;
    }
    header.invalidateAll();
    tabContent.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (header.hasPendingBindings()) {
      return true;
    }
    if (tabContent.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
    executeBindingsOn(header);
    executeBindingsOn(tabContent);
  }
}
