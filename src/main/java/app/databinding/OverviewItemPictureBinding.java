/*
 * Binds a picture overview item onto PlaceCardBaseBinding2. mapBindings fills fourteen slots: the
 * constraint root at 0 and thirteen views with ids at 1 to 13. The private constructor passes them
 * in the base constructor's order, which places the root between the card and the image rather
 * than first. It then takes the root from the inherited rootLayout field, swaps its mapping tag
 * for this binding and schedules a first pass that only clears the dirty flag.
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
 * Binds the overview_item_picture layout; the constraint layout is the root.
 */
public class OverviewItemPictureBinding extends PlaceCardBaseBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Thirteen entries fill slots 1 to 13; slot 0 is the root view itself, so the array given
        // to mapBindings needs fourteen places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.badge, 3);
        sViewsWithIds.put(R.id.logo, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.separator, 7);
        sViewsWithIds.put(R.id.arrow, 8);
        sViewsWithIds.put(R.id.card, 9);
        sViewsWithIds.put(R.id.image, 10);
        sViewsWithIds.put(R.id.overlay, 11);
        sViewsWithIds.put(R.id.subtitle, 12);
        sViewsWithIds.put(R.id.caption, 13);
    }

    /**
     * The -1 starting value never survives the constructor, because invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public OverviewItemPictureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen is the thirteen views with ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private OverviewItemPictureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from the slot order: slot 9 (card) is followed by slot 0
        // (root) and then slot 10 (image), so a change to either the table or this list means
        // checking both.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        // rootLayout is inherited from the base class; clearing its tag lets setRootTag store this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit marks a pass as due, and any nonzero value reads as pending.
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
            // No variables exist, so a pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
}
