/*
 * Binds the guide screen layout to the references declared in GuideFragmentBinding. The public
 * constructor resolves ten slots with one mapBindings pass: the CoordinatorLayout root holds an
 * included view pager layout, the ConstraintLayout content area holds an included image layout,
 * and six more views are found by ID. The private constructor passes them to the base, links both
 * nested bindings, clears lookup tags and requests the first rebind; later refresh calls forward
 * to the image binding before the view pager binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.welvono.pinyourtrip.R;

public class WikivoyageGuideBinding extends GuideFragmentBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root and its include fills slot 3; slot 1 is the content layout and its
    // include fills slot 2; slots 4 to 9 come from the ID table below.
    sIncludes = new IncludedLayouts(10);
    sIncludes.setIncludes(0, 
            new String[] {"wikivoyage_viewpager"},
            new int[] {3},
            new int[] {R.layout.wikivoyage_viewpager});
    sIncludes.setIncludes(1, 
            new String[] {"wiki_image"},
            new int[] {2},
            new int[] {R.layout.wiki_image});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar_layout, 4);
    sViewsWithIds.put(R.id.collapsing_toolbar, 5);
    sViewsWithIds.put(R.id.pin, 6);
    sViewsWithIds.put(R.id.toolbar, 7);
    sViewsWithIds.put(R.id.guide_tab_layout, 8);
    sViewsWithIds.put(R.id.recommendation_filter, 9);
  }

  // dirty flags
  private long mDirtyFlags = -1L;
  public WikivoyageGuideBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private WikivoyageGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order follows the base constructor, not slot order: the coordinator root is slot 0
    // but the third argument, and the image binding in slot 2 comes last.
    super(bindingComponent, root, 2
        , (com.google.android.material.appbar.AppBarLayout) bindings[4]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (com.google.android.material.tabs.TabLayout) bindings[8]
        , (app.databinding.FragmentViewPagerBinding) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[6]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
        , (com.google.android.material.appbar.MaterialToolbar) bindings[7]
        , (app.databinding.WikiImageBinding2) bindings[2]
        );
    this.coordinatorLayout.setTag(null);
    setContainedBinding(wikivoyageViewpager);
    this.contentLayout.setTag(null);
    setContainedBinding(wikiImage);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs both nested bindings within this pass, image first, after this binding's own flags are
    // already cleared.
    executeBindingsOn(wikiImage);
    executeBindingsOn(wikivoyageViewpager);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Own flags are read under the lock, but nested bindings are asked outside it, image before
    // view pager.
    if (wikiImage.hasPendingBindings()) {
        return true;
    }
    if (wikivoyageViewpager.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 4 sets the bit after the two local field bits, marking a full rebind.
        mDirtyFlags = 4;
    }
    wikiImage.invalidateAll();
    wikivoyageViewpager.invalidateAll();
    requestRebind();
  }
}
