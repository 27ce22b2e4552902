/*
 * Connects a layout to CardBaseBinding: a ConstraintLayout root holding three sets of
 * MaterialCardView, header TextView, ImageView indicator and body TextView. The public constructor
 * has mapBindings fill a 13-slot array, with slot 0 for the root and slots 1 to 12 as
 * sViewsWithIds assigns them. The private constructor then casts each slot to the type
 * CardBaseBinding expects. No expressions are bound, so mDirtyFlags only marks a pending rebind:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FeedbackCardsBindingImpl extends CardBaseBinding {

    /**
     * Null since no other layouts are included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view id to array slot; for example feedback_text goes to slot 8, which reaches
     * CardBaseBinding as the fifth view argument.
     */
    private static final SparseIntArray sViewsWithIds;
    static  {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.travel_knowledge, 1);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.header_travel_knowledge, 2);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.expand_indicator_tk, 3);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.travel_knowledge_text, 4);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.feedback, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.header_feedback, 6);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.expand_indicator_feedback, 7);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.feedback_text, 8);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.tell_friends, 9);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.header_tell_friends, 10);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.expand_indicator_tell, 11);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.tell_friends_text, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FeedbackCardsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FeedbackCardsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // The root is not among the views passed to the base class, so it is kept in its own
        // field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the tag mapBindings used to find this view.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // Runs last so that every field is set before the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Field initializers run once super returns, so the all-ones starting value of
                // mDirtyFlags lasts only until the constructor reaches this call; any non-zero
                // value reads as pending.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
