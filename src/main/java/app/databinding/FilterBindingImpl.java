/*
 * Connects a ConstraintLayout-rooted layout to FilterBaseBinding: a toolbar, two
 * ContentLoadingProgressBars, a ScrollView, a Slider, a Barrier, text views, a MaterialButton and
 * a LinearLayout. mapBindings fills an 11-slot array using sViewsWithIds. The private constructor
 * passes the slots on in the base class's argument order, and the root stays in mboundView0. Since
 * no expressions are bound, executeBindings only clears the dirty flag that invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FilterBindingImpl extends FilterBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static  {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are independent of argument order: filter_distance_slider gets slot 6 yet
        // is the fourth view passed to FilterBaseBinding.
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.toolbar, 1);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.progress_bar, 2);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.scroll_view, 3);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_distance_text, 4);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_location_permission_button, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_distance_slider, 6);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_distance_progress, 7);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_barrier, 8);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_type_text, 9);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.filter_container, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two ContentLoadingProgressBars are told apart only by position: slot 7
        // (filter_distance_progress) goes third and slot 2 (progress_bar) goes eighth.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[7]
            , (com.google.android.material.slider.Slider) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[2]
            , (android.widget.ScrollView) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and requests the first rebind once all views are assigned.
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
            // Any non-zero flag, including the all-ones starting value, counts as a pending
            // rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
