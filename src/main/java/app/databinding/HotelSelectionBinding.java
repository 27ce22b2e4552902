/*
 * Binds the accommodation selection layout, which has no variables or expressions. The public
 * constructor asks mapBindings for twelve slots. The private one casts slots 1 to 11 into the base
 * fields and keeps slot 0 as the root ConstraintLayout. The dirty flag only records whether a
 * binding pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class HotelSelectionBinding extends HotelSelectionBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = null;
    /**
     * Slot numbers follow the order in which the ids are registered, and each must match an index
     * cast in the private constructor. For example, container_line is slot 5 and goes to the
     * containerLine parameter as a plain View.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.accommodation, 1);
        sViewsWithIds.put(R.id.currently_selected, 2);
        sViewsWithIds.put(R.id.accommodation_name, 3);
        sViewsWithIds.put(R.id.accommodation_remove, 4);
        sViewsWithIds.put(R.id.container_line, 5);
        sViewsWithIds.put(R.id.book_hotel_container, 6);
        sViewsWithIds.put(R.id.book_hotel_header, 7);
        sViewsWithIds.put(R.id.search_hotel_container, 8);
        sViewsWithIds.put(R.id.search_hotel_header, 9);
        sViewsWithIds.put(R.id.search_address_container, 10);
        sViewsWithIds.put(R.id.search_address_header, 11);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * A nonzero value means a binding pass is pending, and -1L makes that true from the start.
     */
    private long mDirtyFlags = -1L;
    public HotelSelectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0x0L;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private HotelSelectionBinding(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // Arguments follow the base constructor order. Slot 1 (accommodation) comes first, but
        // slot 3 (accommodation_name) precedes slot 2 (currently_selected), which lands seventh.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapBindings has used it. setRootTag then stores this binding
        // on the root view so it can be looked up from there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
