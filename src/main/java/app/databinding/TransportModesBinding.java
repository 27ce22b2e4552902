/*
 * Binds a layout with five option views. mapBindings fills six slots: slot 0 is cast to
 * ConstraintLayout and slots 1 to 5 are the TextViews registered by id. The private constructor
 * hands these to the NavigationChooserBinding constructor. With no variables, a binding pass only
 * clears the dirty flag, while invalidateAll sets it and requests a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class TransportModesBinding extends NavigationChooserBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = null;
    /**
     * Slots 1 to 5 must match the indices cast in the private constructor. Slot 4 is the fourth
     * TextView argument, and slot 5 comes after the ConstraintLayout argument.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.walk, 1);
        sViewsWithIds.put(R.id.car, 2);
        sViewsWithIds.put(R.id.bike, 3);
        sViewsWithIds.put(R.id.google, 4);
        sViewsWithIds.put(R.id.mapsme, 5);
    }
    private long mDirtyFlags = -1L;
    public TransportModesBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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

    private TransportModesBinding(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // The casts follow the superclass parameter order: walk is slot 1 and car
        // is slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // optionsLayout is a superclass field. Its tag is cleared before setRootTag attaches this
        // binding to the root view.
        this.optionsLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


}
