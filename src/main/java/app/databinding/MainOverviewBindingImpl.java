/*
 * Builds DrawerBaseBinding from a 19-slot array: slot 0 is the DrawerLayout root, slot 1 a
 * CoordinatorLayout, and slots 2 and 3 hold bindings of included layouts. Slots 4 to 18 hold the
 * views listed in sViewsWithIds. Both the root and the coordinator go to the base class, so this
 * class keeps no view field of its own. Invalidation, pending checks and rebinding first handle
 * this binding's flag and then pass to the two bindings registered as children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MainOverviewBindingImpl extends DrawerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static  {
        // The root (slot 0) includes layout_loading_overlay into slot 3, and the CoordinatorLayout
        // (slot 1) includes overview_layout_onboarding into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, 
            new String[] {"layout_loading_overlay"},
            new int[] {3},
            new int[] {com.welvono.pinyourtrip.R.layout.layout_loading_overlay});
        sIncludes.setIncludes(1, 
            new String[] {"overview_layout_onboarding"},
            new int[] {2},
            new int[] {com.welvono.pinyourtrip.R.layout.overview_layout_onboarding});
        // Fifteen ids fill slots 4 to 18 in the order listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.appbar_layout, 4);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.toolbar, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.board_view, 6);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.fab_overview_solver, 7);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.test_cab_stub, 8);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.bottomsheet, 9);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.drag_handle, 10);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.overview_bottomsheet_time, 11);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.plusminus, 12);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.add5minutes, 13);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.add15minutes, 14);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.add30minutes, 15);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.add60minutes, 16);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.clear, 17);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.sidebar, 18);
    }

    public MainOverviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private MainOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor's order differs from slot order: slots 14, 15, 13 and 16
        // (add15minutes, add30minutes, add5minutes, add60minutes) come first, each cast to
        // MaterialButton. Slot 18 (sidebar) arrives as the NavigationView, and slot 8
        // (test_cab_stub) arrives as a FrameLayout.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (com.woxthebox.draglistview.BoardView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (app.databinding.ViewLoadingStatusBinding) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (app.databinding.OverviewEmptyBinding) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.navigation.NavigationView) bindings[18]
            , (android.widget.FrameLayout) bindings[8]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[5]
            );
        // Both structural views are base-class fields here, so their binding tags are cleared
        // through those fields.
        this.coordinatorLayout.setTag(null);
        this.drawerLayout.setTag(null);
        // Registers titleContainer and loadingStatus as child bindings, so their rebinds go
        // through this binding.
        setContainedBinding(this.titleContainer);
        setContainedBinding(this.loadingStatus);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value matters only for being non-zero; it replaces the all-ones value the
                // field held after initialization.
                mDirtyFlags = 0x4L;
        }
        // Both children are invalidated before requestRebind so the one scheduled pass covers them
        // as well.
        loadingStatus.invalidateAll();
        titleContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Short-circuits: loadingStatus is asked only when this flag is zero, and titleContainer
        // only when loadingStatus has nothing pending.
        if (loadingStatus.hasPendingBindings()) {
            return true;
        }
        if (titleContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // With no expressions of its own, the pass consists of clearing the flag and running each
        // child's pending bindings, loadingStatus first.
        executeBindingsOn(loadingStatus);
        executeBindingsOn(titleContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
