/*
 * Binds a table layout with a two-slot array: slot 0 is the root ConstraintLayout kept here, and
 * slot 1 is the GridLayout passed to TableItemBinding. The layout has no binding expressions, so
 * invalidateAll, hasPendingBindings and executeBindings only set, read and clear the dirty flag.
 */
package app.databinding;

import android.view.View;

public class WikiTableBinding extends TableItemBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.tableLayout, 1);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WikiTableBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 2 covers the root in slot 0 and the one mapped id in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WikiTableBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.GridLayout) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // There is nothing to bind, so clearing the flag is the whole pass. hasPendingBindings
        // then returns false until invalidateAll is called again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
