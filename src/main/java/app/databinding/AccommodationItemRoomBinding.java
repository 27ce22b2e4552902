/*
 * Binds a card layout that shows room details and a booking button. The public constructor maps
 * the inflated view tree into a twelve-slot array, passes eleven of those views to the
 * SettingsViewModel constructor and keeps the root card itself. The layout has no binding
 * expressions, so invalidateAll, hasPendingBindings and executeBindings only raise, test and clear
 * a dirty flag.
 */
package app.databinding;

import android.view.View;

public class AccommodationItemRoomBinding extends SettingsViewModel {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.description, 1);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.breakfast, 2);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.wifi, 3);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.smoking, 4);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.room_extras, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.refundable, 6);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.card, 7);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.deposit, 8);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.payment_options, 9);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.price, 10);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.button_book, 11);
    }
    // views
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public AccommodationItemRoomBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 12 is one more than the highest slot, 11, so every mapped index fits in the
        // array. Because sIncludes is null, no included layouts are expected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AccommodationItemRoomBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the parameter order of the SettingsViewModel constructor, not in
        // slot order. For example, slot 2 (the breakfast id) becomes its first parameter and slot
        // 11 (button_book) becomes its second.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used here. Any nonzero value makes hasPendingBindings report true
                // until executeBindings clears it.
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
