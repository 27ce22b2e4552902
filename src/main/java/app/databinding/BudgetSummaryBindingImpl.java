/*
 * Binds the budget summary layout by having mapBindings fill a 17-slot array from the inflated
 * root, guided by the include table and the ID table below. The private constructor then casts
 * each slot into the superclass as a typed view or one of two nested bindings. Both nested
 * bindings are registered as contained, and executeBindings, hasPendingBindings and invalidateAll
 * each forward to them after handling this binding's own flags. mDirtyFlags is the only state:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it, each under
 * the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class BudgetSummaryBindingImpl extends BudgetDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The seventeen slots are laid out as follows: 0 is the scroll view, 1 the root constraint
        // layout, 2 and 3 the included layouts, and 4 through 16 the views listed in the ID table.
        sIncludes = new ViewDataBinding.IncludedLayouts(
            17);
        // Both includes sit inside slot 1 and resolve to slots 2 and 3 with their own layout
        // resources, so bindings[2] and bindings[3] hold binding objects, not plain views.
        sIncludes.setIncludes(1, new String[]{"layout_budget_switch", "dialog_buttons"},
            new int[]{2, 3}, new int[]{R.layout.layout_budget_switch, R.layout.dialog_buttons});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.daily_budget, 4);
        sViewsWithIds.put(R.id.daily_budget_input, 5);
        sViewsWithIds.put(R.id.other_budget, 6);
        sViewsWithIds.put(R.id.other_input, 7);
        sViewsWithIds.put(R.id.total_day_to_day, 8);
        sViewsWithIds.put(R.id.total_day_to_day_input, 9);
        sViewsWithIds.put(R.id.total_transport, 10);
        sViewsWithIds.put(R.id.total_transport_input, 11);
        sViewsWithIds.put(R.id.total_activities, 12);
        sViewsWithIds.put(R.id.total_activities_input, 13);
        sViewsWithIds.put(R.id.total_budget, 14);
        sViewsWithIds.put(R.id.total_budget_input, 15);
        sViewsWithIds.put(R.id.barrier, 16);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starting at -1 sets every bit, so the binding counts as pending until its first pass.
     */
    private long mDirtyFlags = -1;

    public BudgetSummaryBindingImpl(
        androidx.databinding.DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private final ScrollView scrollView;

    @Override
    protected void executeBindings() {
        // The flags are reset under the lock, and the two nested bindings are then run outside it.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(budgetSwitch);
        ViewDataBinding.executeBindingsOn(includedBudgetLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding is clean, pending work in either include still makes the result
        // true; the switch is checked before the button bar.
        if (budgetSwitch.hasPendingBindings()) {
            return true;
        }
        if (includedBudgetLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning the single bit 4 replaces any earlier flags, and each include is then
            // invalidated before a rebind is scheduled.
            mDirtyFlags = 4;
        }
        budgetSwitch.invalidateAll();
        includedBudgetLayout.invalidateAll();
        requestRebind();
    }

    private BudgetSummaryBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // localFieldCount is 2. The casts follow the superclass's parameter order, not slot order:
        // slot 16 is the barrier, slots 2 and 3 the nested bindings, and slots 4 to 15 the input
        // layouts, edit texts and text views.
        super(bindingComponent, root, 2, (androidx.constraintlayout.widget.Barrier) bindings[16],
            (CurrencyConverterBaseBinding) bindings[2],
            (com.google.android.material.textfield.TextInputLayout) bindings[4],
            (com.google.android.material.textfield.TextInputEditText) bindings[5],
            (ThreeButtonBarBinding) bindings[3],
            (com.google.android.material.textfield.TextInputLayout) bindings[6],
            (com.google.android.material.textfield.TextInputEditText) bindings[7],
            (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[13],
            (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[15],
            (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[9],
            (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11]);
        this.setContainedBinding(this.budgetSwitch);
        this.setContainedBinding(this.includedBudgetLayout);
        // The scroll view and root layout are held only in this class, and their tags are cleared
        // after lookup; setRootTag then attaches this binding to root.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass runs and cascades into both
        // includes.
        invalidateAll();
    }

}
