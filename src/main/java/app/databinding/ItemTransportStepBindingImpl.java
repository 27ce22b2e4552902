/*
 * Builds the binding for one transport step from its inflated view. mapBindings puts the root in
 * slot 0, the text in slot 1 and the vehicle icon in slot 2, and the constructor casts them in
 * that order. The root's tag is swapped for this binding. Because no variables exist, a binding
 * pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

/**
 * Binds the transport_schedule_step layout.
 */
public class ItemTransportStepBindingImpl extends ItemTransportStepBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The numbers give the slots that the private constructor reads for the text and the icon.
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.vehicle_type, 2);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ItemTransportStepBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots hold the root, the text and the vehicle icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemTransportStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The mapping tag must be cleared before setRootTag reuses the root's tag for this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value here reads as pending until the next pass clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is the whole pass, since there are no values to push into the views.
            mDirtyFlags = 0;
        }
    }
}
