/*
 * Builds OverviewBinding from an 11-slot array: slot 0 is the DrawerLayout root, slot 1 a
 * CoordinatorLayout, and slot 2 a ConstraintLayout kept in mboundView2. Slots 3 and 4 hold
 * bindings of included layouts, and slots 5 to 10 the views in sViewsWithIds. The constructor
 * registers both included bindings as children. invalidateAll, hasPendingBindings and
 * executeBindings each deal with this binding's flag before passing on to onboarding and then
 * loadingOverlay.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class OverviewListBindingImpl extends OverviewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static  {
        // Slot 1 (the CoordinatorLayout) includes layout_loading_overlay into slot 4; slot 2 (the
        // ConstraintLayout) includes overview_layout_onboarding into slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"layout_loading_overlay"},
            new int[] {4},
            new int[] {com.welvono.pinyourtrip.R.layout.layout_loading_overlay});
        sIncludes.setIncludes(2, 
            new String[] {"overview_layout_onboarding"},
            new int[] {3},
            new int[] {com.welvono.pinyourtrip.R.layout.overview_layout_onboarding});
        // Six ids fill slots 5 to 10; fab_overview in slot 8, for example, becomes
        // floatingActionButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.appbar_layout, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.toolbar, 6);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.overview_list, 7);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.fab_overview, 8);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.test_cab_stub, 9);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.sidebar, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;

    public OverviewListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OverviewListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is OverviewBinding's, not slot order: appBarLayout gets slot 5 while
        // coordinatorLayout gets slot 1.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (app.databinding.ViewLoadingStatusBinding) bindings[4]
            , (app.databinding.OverviewEmptyBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.google.android.material.navigation.NavigationView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[6]
            );
        // Clears the binding tags of the CoordinatorLayout and the root through the base-class
        // fields.
        this.coordinatorLayout.setTag(null);
        this.drawerLayout.setTag(null);
        setContainedBinding(this.loadingOverlay);
        // Slot 2 has no base-class field, so it is held here to clear its tag.
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        setContainedBinding(this.onboarding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidates onboarding before loadingOverlay, the same order used for pending checks and
        // rebinding.
        onboarding.invalidateAll();
        loadingOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flag is zero; the children are queried outside the
        // lock.
        if (onboarding.hasPendingBindings()) {
            return true;
        }
        if (loadingOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Each child's pending bindings run right after this flag is cleared, onboarding first.
        executeBindingsOn(onboarding);
        executeBindingsOn(loadingOverlay);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
