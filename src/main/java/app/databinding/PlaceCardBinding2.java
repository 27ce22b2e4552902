/*
 * Binds the place card layout, whose root is the MaterialCardView itself. Slot 0 from mapBindings
 * becomes the card field, so no separate root layout field exists. Nine slots are mapped, eight of
 * them by id. The binding holds no variables, so a binding pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class PlaceCardBinding2 extends PlaceCardBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = null;
    /**
     * Registers the eight ids in slot order 1 to 8. Slot 0 is the card root and is not looked up
     * through this table.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.gradient_view, 3);
        sViewsWithIds.put(R.id.loadingText, 4);
        sViewsWithIds.put(R.id.guideline, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.overflow_menu, 7);
        sViewsWithIds.put(R.id.item_time_budget, 8);
    }

    private long mDirtyFlags = -1L;
    public PlaceCardBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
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

    private PlaceCardBinding2(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // The card is the root, so its tag is cleared here before setRootTag attaches this binding
        // to that same view.
        this.card.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
