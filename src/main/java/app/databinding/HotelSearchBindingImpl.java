/*
 * Binds a search screen layout to the view fields of TripDetailsBinding and keeps seven nested
 * bindings in step with it. The public constructor lets mapBindings fill 21 slots. The private
 * constructor casts them into the parent's fields, links each nested binding, clears view tags and
 * invalidates everything. dirtyFlags holds this binding's own pending work: executeBindings clears
 * it and runs each nested binding, and hasPendingBindings returns true if this binding or any
 * nested one still has work. Adding or removing a nested binding means changing executeBindings,
 * hasPendingBindings, invalidateAll and the constructor together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class HotelSearchBindingImpl extends TripDetailsBinding  {

    
    /**
     * There are 21 slots. Slot 0 is the coordinator root, slots 1 and 2 hold included layouts,
     * slots 3 to 9 take their bindings, and slots 10 to 20 come from VIEWS_WITH_IDS.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(
        21);
    
    
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        // The view in slot 1 holds one layout_loading include, bound into slot 3.
        INCLUDES.setIncludes(1, new String[]{"layout_loading"}, new int[]{3}, new int[]{com.welvono.pinyourtrip.R.layout.layout_loading});
        // The view in slot 2 holds six includes of the same layout, bound into slots 4 to 9 in the
        // order listed. Because all six share one layout, only this order tells them apart.
        INCLUDES.setIncludes(2, new String[]{"layout_decrease_increase", "layout_decrease_increase", "layout_decrease_increase", "layout_decrease_increase", "layout_decrease_increase", "layout_decrease_increase"}, new int[]{4, 5, 6, 7, 8, 9}, new int[]{com.welvono.pinyourtrip.R.layout.layout_decrease_increase, com.welvono.pinyourtrip.R.layout.layout_decrease_increase, com.welvono.pinyourtrip.R.layout.layout_decrease_increase, com.welvono.pinyourtrip.R.layout.layout_decrease_increase, com.welvono.pinyourtrip.R.layout.layout_decrease_increase, com.welvono.pinyourtrip.R.layout.layout_decrease_increase});
        // Maps view ids to slots 10 to 20. For example, hotel_list lands in slot 18, which the
        // private constructor passes to super as the RecyclerView argument.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.appbar_layout, 10);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.collapsing_toolbar, 11);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.toolbar, 12);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.check_in, 13);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.check_out, 14);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.persons, 15);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.activity_hint, 16);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.search, 17);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.hotel_list, 18);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.dim, 19);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.fab_filter, 20);
    }
    
    
    /**
     * All bits set, so a new binding reports pending work until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    
    
    private final ConstraintLayout rootLayout;

    public HotelSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 21,
                INCLUDES, VIEWS_WITH_IDS));
    }
    
    
    @Override
    protected void executeBindings() {
        // Flags are cleared before the nested bindings run, so a change that arrives meanwhile
        // sets a bit again and is not lost.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        
        ViewDataBinding.executeBindingsOn(this.fabMenu);
        ViewDataBinding.executeBindingsOn(this.headerRow);
        ViewDataBinding.executeBindingsOn(this.firstRow);
        ViewDataBinding.executeBindingsOn(this.secondRow);
        ViewDataBinding.executeBindingsOn(this.thirdRow);
        ViewDataBinding.executeBindingsOn(this.fourthRow);
        ViewDataBinding.executeBindingsOn(this.fifthRow);
    }
    
    /**
     * Returns at the first binding with pending work. This binding's own flags are read under the
     * lock; the nested bindings are asked after it is released.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (fabMenu.hasPendingBindings()) {
            return true;
        }
        if (headerRow.hasPendingBindings()) {
            return true;
        }
        if (firstRow.hasPendingBindings()) {
            return true;
        }
        if (secondRow.hasPendingBindings()) {
            return true;
        }
        if (thirdRow.hasPendingBindings()) {
            return true;
        }
        if (fourthRow.hasPendingBindings()) {
            return true;
        }
        if (fifthRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    /**
     * 128 is 1 << 7, the bit just above the seven local fields passed to super.
     * BudgetDialogBindingImpl uses the same layout, with field 0 at 0x1 and its invalidate bit at
     * 2.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single nonzero bit, enough for hasPendingBindings() to return true; every included binding is reset
            // through its own invalidateAll() before requestRebind() runs.
            this.dirtyFlags = 128;
        }
        this.fabMenu.invalidateAll();
        this.headerRow.invalidateAll();
        this.firstRow.invalidateAll();
        this.secondRow.invalidateAll();
        this.thirdRow.invalidateAll();
        this.fourthRow.invalidateAll();
        this.fifthRow.invalidateAll();
        requestRebind();
    }
    
    
    /**
     * The arguments follow the parent constructor's parameter order, not slot order: the first is
     * slot 16, then slot 4. The six ButtonPairBaseBinding slots and several MaterialButton slots
     * differ only by index, so a swapped index would still compile.
     */
    private HotelSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[16]
            , (app.databinding.ButtonPairBaseBinding) bindings[4]
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (app.databinding.ButtonPairBaseBinding) bindings[5]
            , (app.databinding.ButtonPairBaseBinding) bindings[6]
            , (app.databinding.ButtonPairBaseBinding) bindings[7]
            , (app.databinding.ButtonPairBaseBinding) bindings[8]
            , (app.databinding.ButtonPairBaseBinding) bindings[9]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[11]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.view.View) bindings[19]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (app.databinding.LoadingBaseBinding) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[12]
            );
        // Each nested binding is linked as a child before invalidateAll runs, so the invalidateAll
        // calls on them route their rebind requests to this binding.
        setContainedBinding(this.headerRow);
        // Clears the mapping tags on the tagged container views, here and for the coordinator and
        // rootLayout below.
        this.contentLayout.setTag(null);
        setContainedBinding(this.firstRow);
        setContainedBinding(this.secondRow);
        setContainedBinding(this.thirdRow);
        setContainedBinding(this.fourthRow);
        setContainedBinding(this.fifthRow);
        this.coordinator.setTag(null);
        setContainedBinding(this.fabMenu);
        // rootLayout is slot 1, the view holding the loading include, not the root view in slot 0.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        // The root is tagged before invalidateAll() below marks everything pending.
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
