/*
 * Binds a three-button bar layout by mapping the inflated tree into a four-slot array. Slot 0 is
 * the root ConstraintLayout, and slots 1 to 3 are the clear, cancel and ok buttons passed to
 * ThreeButtonBarBinding. The layout has no binding expressions, so the dirty flag is the only
 * state and executeBindings just clears it.
 */
package app.databinding;

import android.view.View;

public class DialogButtonsBinding extends ThreeButtonBarBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.clear, 1);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.cancel, 2);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.ok, 3);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 4 covers the root in slot 0 plus the three button ids in slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The buttons are passed in the order the superclass constructor expects: cancel (slot 2),
        // clear (slot 1), ok (slot 3). This is not their id order, so reordering these lines would
        // swap buttons of the same type without any compile error.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings reports true until
        // the first executeBindings runs.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
