/*
 * Binds a pager screen whose root holds an included loading panel with a binding of its own.
 * mapBindings fills three slots: the root at 0, the panel's binding at 1 and the pager at 2. The
 * constructor makes the panel a child of this binding. Invalidation, the pending check and each
 * binding pass all reach into the panel, which keeps the two bindings in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

/**
 * Binds the wikivoyage_viewpager layout, with the horizontal loading panel included under the root.
 */
public class FragmentViewPagerBindingImpl extends FragmentViewPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots match the size given to mapBindings, and the include table places the
        // panel's binding in slot 1 under root slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The included layouts sit directly under the root (slot 0).
        sIncludes.setIncludes(0,
            new String[] {"layout_loading_horizontal"},
            new int[] {1},
            new int[] {R.layout.layout_loading_horizontal});
        // Only the pager needs an id entry, because the panel is found through the include table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 2);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FragmentViewPagerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 3 covers the root, the panel binding and the pager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentViewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (app.databinding.ProgressPanelBinding) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[2]
            );
        // Makes the panel route its rebind requests through this binding.
        setContainedBinding(this.loadingLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's mapping tag so that setRootTag can store this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full rebind, and any nonzero value reads as pending.
            mDirtyFlags = 0x2L;
        }
        // Invalidating the screen also invalidates the panel, so both rebind in the same pass.
        loadingLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the panel also keeps this binding reported as pending.
        if (loadingLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The pass has nothing of its own to bind and only runs the panel's pending bindings.
        executeBindingsOn(loadingLayout);
    }
}
