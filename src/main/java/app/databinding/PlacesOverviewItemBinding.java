/*
 * Holds typed references to a card layout's image and title and tracks whether a rebind is
 * pending. The public constructor has mapBindings walk the inflated root into a three-slot array,
 * and the private constructor casts each slot to its field: slot 0 is the card root, and slots 1
 * and 2 are the views whose ids sViewsWithIds lists. The dirty flag starts at -1. invalidateAll
 * sets it to 1 and requests a rebind, and executeBindings clears it to 0; hasPendingBindings reads
 * only that flag.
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
 * Binds the places_overview_item layout: a picture and a title.
 */
public class PlacesOverviewItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array, and slot 0 is left for the root. These
        // numbers must match the indices cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.place_image, 1);
        sViewsWithIds.put(R.id.place_title, 2);
    }

    @NonNull
    public final android.widget.ImageView placeImage;
    @NonNull
    public final android.widget.TextView placeTitle;

    @NonNull
    private final com.google.android.material.card.MaterialCardView rootLayout;

    private long mDirtyFlags = -1L;

    /**
     * The count of 3 is the array size, so it must stay one more than the highest slot number in
     * sViewsWithIds.
     */
    public PlacesOverviewItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PlacesOverviewItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.placeImage = (android.widget.ImageView) bindings[1];
        this.placeTitle = (android.widget.TextView) bindings[2];
        this.rootLayout = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // No variables are bound, so executing bindings only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
