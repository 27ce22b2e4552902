/*
 * Binds a trip planner layout: a title, intro and error labels, start and end labels, two spinners
 * for the first and last city, and solve and cancel buttons. mapBindings fills ten slots, with
 * slot 0 being the root ConstraintLayout. The private constructor casts slots 1 to 9 into the
 * TripPlannerBaseBinding fields. With no variables, the dirty flag only tracks whether a binding
 * pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class TripPlannerBinding extends TripPlannerBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = null;
    /**
     * Slot order is the order in which ids are registered here, from title at 1 to cancel_button
     * at 9. Reordering these lines means updating every index in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.intro_text, 2);
        sViewsWithIds.put(R.id.error_text, 3);
        sViewsWithIds.put(R.id.start_text, 4);
        sViewsWithIds.put(R.id.end_text, 5);
        sViewsWithIds.put(R.id.first_city, 6);
        sViewsWithIds.put(R.id.last_city, 7);
        sViewsWithIds.put(R.id.solve_button, 8);
        sViewsWithIds.put(R.id.cancel_button, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;
    public TripPlannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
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

    private TripPlannerBinding(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so cancel_button (slot 9) comes
        // first and title (slot 1) comes last. first_city and last_city are cast to
        // AppCompatSpinner.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
