/*
 * Binds the budget dialog layout to its view fields and keeps the included button bar in step with
 * it. The public constructor lets mapBindings walk the view tree into seven slots. The private
 * constructor casts each slot into the parent's fields, links the included binding and marks
 * everything pending. dirtyFlags records pending work: onFieldChange and invalidateAll set bits,
 * and executeBindings clears them before running the included binding. hasPendingBindings reports
 * work on this binding or on the included one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class BudgetDialogBindingImpl extends BudgetDialogBinding2  {

    
    /**
     * Slot 0, the root, contains one included layout, dialog_buttons, and its binding goes into
     * slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(
        7);
    
    
    /**
     * Maps each view id to a slot from 2 to 6. The root fills slot 0 and INCLUDES fills slot 1, so
     * the seven slots passed to mapBindings cover indices 0 to 6.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        INCLUDES.setIncludes(0, new String[]{"dialog_buttons"}, new int[]{1}, new int[]{com.welvono.pinyourtrip.R.layout.dialog_buttons});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.number_picker_title, 2);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.budget_layout_home, 3);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.budget_input_home, 4);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.budget_layout_local, 5);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.budget_input_local, 6);
    }
    
    
    /**
     * All bits set, so a new binding reports pending work until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    
    
    private final ConstraintLayout rootLayout;

    public BudgetDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7,
                INCLUDES, VIEWS_WITH_IDS));
    }
    
    
    /**
     * The layout declares no variables, so every id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed, matching the count of 1 passed to super. A change to it
        // sets bit 0x1, and any other id reports no change.
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // Flags are cleared before the included binding runs, so a change that arrives during the
        // pass sets a bit again and is not lost.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        
        ViewDataBinding.executeBindingsOn(this.dialogButtons);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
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
        synchronized (this) {
            // A single nonzero bit, enough for hasPendingBindings() to return true. The included binding is reset
            // through its own invalidateAll() before requestRebind().
            this.dirtyFlags = 2;
        }
        this.dialogButtons.invalidateAll();
        requestRebind();
    }
    
    
    /**
     * Each cast takes the slot that VIEWS_WITH_IDS or INCLUDES assigned. For example,
     * budget_input_home was put in slot 4 and becomes budgetInputHome, and the dialog_buttons
     * include in slot 1 becomes dialogButtons.
     */
    private BudgetDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (app.databinding.ThreeButtonBarBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Links the included binding as a child of this one, so rebinds it requests are routed to
        // this binding.
        setContainedBinding(this.dialogButtons);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked the root view for mapping. setRootTag then stores this
        // binding on the root view, so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
