/*
 * Wires the place details layout by having mapBindings fill a 15-slot array from the root, using
 * the include table for the two nested layouts and the ID table for the remaining views. The
 * private constructor casts each slot into the superclass. Both nested bindings are registered as
 * contained, so executeBindings, hasPendingBindings and invalidateAll each forward to them after
 * handling mDirtyFlags. No variables are bound, so the flags only track whether a pass is due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class PlaceDetailsBindingImpl extends PlaceDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the nested scroll view and slot 1 the root constraint layout that holds both
        // includes. Slots 2 and 3 are the included map and city bindings, and slots 4 to 14 are
        // the views in the ID table.
        sIncludes = new ViewDataBinding.IncludedLayouts(
            15);
        sIncludes.setIncludes(1, new String[]{"layout_map_embedded", "places_item_city"},
            new int[]{2, 3}, new int[]{R.layout.layout_map_embedded, R.layout.places_item_city});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.intro_text, 4);
        sViewsWithIds.put(R.id.guide_progress, 5);
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.guideline, 7);
        sViewsWithIds.put(R.id.day_trip_recommendation_header, 8);
        sViewsWithIds.put(R.id.day_trip_recommendnation, 9);
        sViewsWithIds.put(R.id.isPartOfHeadline, 10);
        sViewsWithIds.put(R.id.links, 11);
        sViewsWithIds.put(R.id.link_wikivoyage, 12);
        sViewsWithIds.put(R.id.link_wikipedia, 13);
        sViewsWithIds.put(R.id.link_wikipedia_progress, 14);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starting at -1 sets every bit, so the binding counts as pending until its first pass.
     */
    private long mDirtyFlags = -1;

    public PlaceDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared under the lock, and the map binding and then the city binding are
        // executed outside it.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(layoutMapEmbeddedBinding);
        ViewDataBinding.executeBindingsOn(placesItemCityBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding is clean, it still reports pending if either include has work;
        // the map is checked first.
        if (layoutMapEmbeddedBinding.hasPendingBindings()) {
            return true;
        }
        if (placesItemCityBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with the single bit 4, then invalidates each include and
            // schedules a rebind.
            mDirtyFlags = 4;
        }
        layoutMapEmbeddedBinding.invalidateAll();
        placesItemCityBinding.invalidateAll();
        requestRebind();
    }

    private PlaceDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // localFieldCount is 2. Slot 6 (the container) is the first argument and slot 0 (the
        // scroll view) the last, matching the superclass's parameter order rather than slot order.
        super(bindingComponent, root, 2, (androidx.constraintlayout.widget.ConstraintLayout) bindings[6],
            (android.widget.TextView) bindings[8],
            (com.welvono.pinyourtrip.view.ui.RecyclerViewCarousel) bindings[9],
            (androidx.core.widget.ContentLoadingProgressBar) bindings[5],
            (androidx.constraintlayout.widget.Guideline) bindings[7],
            (com.welvono.pinyourtrip.view.ui.ExpandableTextView) bindings[4],
            (FragmentExplorePinBinding) bindings[3],
            (android.widget.TextView) bindings[10],
            (com.google.android.material.button.MaterialButton) bindings[13],
            (androidx.core.widget.ContentLoadingProgressBar) bindings[14],
            (com.google.android.material.button.MaterialButton) bindings[12],
            (android.widget.TextView) bindings[11],
            (MapBinding) bindings[2],
            (androidx.core.widget.NestedScrollView) bindings[0]);
        // Links each include to this binding as its container, so the forwarding in the three
        // methods above reaches them as children.
        this.setContainedBinding(this.placesItemCityBinding);
        this.setContainedBinding(this.layoutMapEmbeddedBinding);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        // scrollView is a superclass field that is already assigned by this point, so its tag can
        // be cleared here; the root layout in slot 1 is held privately.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
