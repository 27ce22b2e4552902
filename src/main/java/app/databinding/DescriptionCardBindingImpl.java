/*
 * Connects the description card layout to DescriptionCardBinding by having mapBindings fill a
 * 6-slot array from the root using the ID table. The private constructor passes slots 1 to 5 to
 * the superclass in that class's parameter order. No variables or includes are bound, so
 * executeBindings only clears the dirty flags, and hasPendingBindings reports true only between
 * construction or invalidateAll and the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class DescriptionCardBindingImpl extends DescriptionCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.loadingText, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.read_more_button, 5);
    }

    private final com.google.android.material.card.MaterialCardView rootCard;
    /**
     * Starting at -1 keeps the binding pending until its first pass.
     */
    private long mDirtyFlags = -1;

    public DescriptionCardBindingImpl(
    androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    private DescriptionCardBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // localFieldCount is 0 because nothing is observed. Slot order differs from argument
        // order: for example, description is slot 4 but the second view argument.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1],
            (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[2],
            (com.google.android.material.button.MaterialButton) bindings[5],
            (android.widget.TextView) bindings[3]);
        // Slot 0 is the card root, which is kept privately; its tag is cleared before setRootTag
        // ties this binding to root.
        this.rootCard = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
