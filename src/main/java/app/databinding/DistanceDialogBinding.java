/*
 * Binds the distance dialog layout together with its included button bar. mapBindings fills six
 * slots: 0 is the root layout, 1 is the nested ThreeButtonBarBinding built from the include, and 2
 * to 5 are the views listed by id. The outer binding forwards invalidation, pending checks and
 * binding passes to the nested one, so callers only work with this object. One local field is
 * tracked, and a change to it marks bit 0x1 dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class DistanceDialogBinding extends DistanceDialogBaseBinding {
    /**
     * Describes one include at slot 1 inside the root (index 0), tagged dialog_buttons and
     * inflated from the dialog_buttons layout. The array size 6 matches the slot count passed to
     * mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = new ViewDataBinding.IncludedLayouts(6);
    static {
        sIncludes.setIncludes(0, 
            new String[] {"dialog_buttons"},
            new int[] {1},
            new int[] {R.layout.dialog_buttons});
    }
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.distance_default, 3);
        sViewsWithIds.put(R.id.distance_input_layout, 4);
        sViewsWithIds.put(R.id.distance, 5);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;
    public DistanceDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0x0L;
        }
        // Also flushes the nested button bar binding, so that it is updated in the same pass.
        ViewDataBinding.executeBindingsOn(dialogButtons);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (dialogButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x2L;
        }
        dialogButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, since the superclass was given a count of 1. A
        // change to it sets bit 0x1, and returning true asks for a rebind.
        if (localFieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private DistanceDialogBinding(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        super(bindingComponent, root, 1
            , (app.databinding.ThreeButtonBarBinding) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes the button bar report to this binding, so a rebind it requests is routed through
        // the outer binding.
        setContainedBinding(this.dialogButtons);
        setRootTag(root);
        invalidateAll();
    }

}
