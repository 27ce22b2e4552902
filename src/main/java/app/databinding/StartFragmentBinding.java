/*
 * Binds the start screen by mapping twelve slots. These are the root CoordinatorLayout (slot 0), a
 * ConstraintLayout (slot 1) that hosts the included search layout, the search binding itself (slot
 * 2), and nine plain views (slots 3 to 11). The constructor passes ten of them to
 * StartFragmentBaseBinding, registers the search binding as contained, and invalidates both. The
 * screen declares no variables, so each method only manages its dirty flag and forwards
 * invalidation, pending checks and execution to the search binding.
 */
package app.databinding;

import android.view.View;

public class StartFragmentBinding extends StartFragmentBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The search layout is included under slot 1, and its binding goes in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"layout_autocomplete_search"},
            new int[] {2},
            new int[] {com.welvono.pinyourtrip.R.layout.layout_autocomplete_search});
        sViewsWithIds = new android.util.SparseIntArray();
        // Plain views take slots 3 to 11 after the include, so 11 is the highest slot and the
        // array size is 12.
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.app_bar_layout, 3);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.sort_button, 4);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.trips_header, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.scroll_container, 6);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.empty_text, 7);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.empty_quote, 8);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.empty_picture, 9);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.saved_trips, 10);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.progressbar, 11);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public StartFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private StartFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the one included binding. The casts follow the
        // superclass parameter order, not slot order.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (DropdownInputBinding) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Makes the search binding route its rebind requests through this binding.
        setContainedBinding(this.searchLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses bit 1 (0x2L) rather than bit 0. executeBindings here never tests it, so the
                // value only marks the binding as pending.
                mDirtyFlags = 0x2L;
        }
        searchLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change inside the search binding counts as pending for the whole screen.
        if (searchLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This always returns false, so no observed field change causes a rebind from here.
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the search binding's pending bindings right after clearing this binding's own flag,
        // so a single pass here also brings the search field up to date.
        executeBindingsOn(searchLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
