/*
 * Binds the trip card layout to ItemCardBinding by having mapBindings fill an 8-slot array from
 * the root using the ID table. The private constructor passes each slot to the superclass. Nothing
 * is bound to data, so mDirtyFlags only records whether the first pass or a forced pass is still
 * outstanding, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class TripCardBindingImpl extends ItemCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts; slot 0 is the root and is the only slot not listed in the
        // ID table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mode_icon, 1);
        sViewsWithIds.put(R.id.card, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.note, 5);
        sViewsWithIds.put(R.id.time_budget, 6);
        sViewsWithIds.put(R.id.naviagtion_button, 7);
    }

    /**
     * Starting at -1 keeps the binding pending until the first pass after construction.
     */
    private long mDirtyFlags = -1;

    public TripCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns a single bit, replacing anything pending, and then schedules a rebind.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    private TripCardBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // localFieldCount is 0. Slot 2 is the card, slot 3 the content layout, slot 0 the root
        // constraint layout and slot 1 the mode icon. Slot 7 is the image button, slot 5 an
        // ImageView, and slots 6 and 4 text views, all in the superclass's parameter order.
        super(bindingComponent, root, 0, (com.google.android.material.card.MaterialCardView) bindings[2],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[3],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
            (android.widget.ImageView) bindings[1], (android.widget.ImageButton) bindings[7],
            (android.widget.ImageView) bindings[5], (android.widget.TextView) bindings[6],
            (android.widget.TextView) bindings[4]);
        // rightLayout is a superclass field; its tag is cleared before setRootTag ties this
        // binding to root.
        this.rightLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
