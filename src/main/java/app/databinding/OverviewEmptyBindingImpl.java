/*
 * Binds an empty-state layout, a ConstraintLayout root with nine image and text views, to the
 * fields of OverviewEmptyBinding. mapBindings fills ten slots, the root plus nine views found by
 * id. The private constructor casts them into the parent's fields, then tags the root and
 * invalidates. With no included layouts and no observed fields, dirtyFlags alone tracks pending
 * work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class OverviewEmptyBindingImpl extends OverviewEmptyBinding  {

    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    
    /**
     * Assigns slots 1 to 9 by view id. Slot 0 is the root, so mapBindings is asked for 10 slots.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_text, 1);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_guide_symbol, 2);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_guide_text1, 3);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_guide_intext, 4);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_guide_text2, 5);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_search_symbol, 6);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_search_text, 7);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_map_symbol, 8);
        VIEWS_WITH_IDS.put(com.welvono.pinyourtrip.R.id.overview_empty_map_text, 9);
    }
    
    
    /**
     * All bits set, so a new binding reports pending work until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    public OverviewEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10,
                INCLUDES, VIEWS_WITH_IDS));
    }
    
    
    /**
     * Nothing is bound by expression, so clearing the flags completes the pass.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void invalidateAll() {
        // invalidateAll sets the flag, and requestRebind below schedules the pass that clears it.
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true until the next executeBindings().
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
    
    
    /**
     * The arguments follow the parent constructor's order, not slot order: the first comes from
     * slot 4, and the root ConstraintLayout from slot 0 comes last. There are four ImageView and
     * five TextView slots, so a wrong index of the same type would still compile.
     */
    private OverviewEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // rootLayout is the slot 0 view. Its mapping tag is cleared before setRootTag stores this
        // binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
