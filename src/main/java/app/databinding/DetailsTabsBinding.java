/*
 * Binds a tabbed details screen rooted in a CoordinatorLayout, filling TabsBaseBinding with a
 * ViewPager2, a TabLayout, a floating action button and a FrameLayout. mapBindings fills five
 * slots, with the root at 0 and the four ID-mapped views at 1 to 4. The layout has no variables,
 * so rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class DetailsTabsBinding extends TabsBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * For example, R.id.details_cab_stub maps to slot 4, which the constructor passes first, as
     * the container FrameLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewpager, 1);
        sViewsWithIds.put(R.id.details_tab_layout, 2);
        sViewsWithIds.put(R.id.fab_details_city_menu, 3);
        sViewsWithIds.put(R.id.details_cab_stub, 4);
    }

    private long mDirtyFlags = -1L;

    public DetailsTabsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DetailsTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        // coordinator is the root from slot 0. Its tag is cleared after mapping, and setRootTag
        // then attaches this binding to the root.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
