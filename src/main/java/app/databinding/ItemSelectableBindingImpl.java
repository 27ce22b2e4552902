/*
 * Turns an inflated overview row into an ItemSelectableBinding. mapBindings fills eight slots: the
 * root container in slot 0, then the label, card, background layout, image, selection indicator,
 * note and time/budget text in slots 1 to 7. These go to the base constructor in slot order, and
 * the first two feed the parent binding's container and label fields. With no variables, the
 * binding's passes only clear its dirty flag.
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
 * Binds the overview_item layout; the container is the root, the card holds the rest.
 */
public class ItemSelectableBindingImpl extends ItemSelectableBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id's number is both its slot in the mapped array and its position among the casts
        // below, counting the root as 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label, 1);
        sViewsWithIds.put(R.id.card, 2);
        sViewsWithIds.put(R.id.layout, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.selection_indicator, 5);
        sViewsWithIds.put(R.id.note, 6);
        sViewsWithIds.put(R.id.time_budget, 7);
    }

    private long mDirtyFlags = -1L;

    public ItemSelectableBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the root plus the seven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemSelectableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root container is passed as an ordinary field rather than kept privately, so
        // container and the root view are the same object.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Because container is the root, this clears the root's mapping tag before setRootTag
        // stores this binding there.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough, because any nonzero value reads as pending.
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
            // A pass has nothing to set, so it only resets the flag.
            mDirtyFlags = 0;
        }
    }
}
