/*
 * Maps an inflated accommodation layout into eighteen slots and exposes its views as typed fields,
 * with one included loading layout held as a nested binding. It declares no variables, so its own
 * binding pass only clears flags and forwards to the nested binding. Invalidation, pending checks
 * and field changes all take that nested binding's state into account.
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
 * Binds the accommodation_details layout: the hotel's photo, price, amenity icons, rooms and a loading state.
 */
public class AccommodationDetailsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eighteen slots: the root in 0, the include in 15 and sixteen id-mapped views in the
        // rest.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // The included layouts sit directly under the root (slot 0).
        sIncludes.setIncludes(0,
            new String[] {"layout_loading"},
            new int[] {15},
            new int[] {R.layout.layout_loading});
        // Maps each view id to its slot. Slot 15 is left out here because the include fills it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.book_button, 1);
        sViewsWithIds.put(R.id.breakfast_icon, 2);
        sViewsWithIds.put(R.id.card_icon, 3);
        sViewsWithIds.put(R.id.deposit_icon, 4);
        sViewsWithIds.put(R.id.description_text, 5);
        sViewsWithIds.put(R.id.map_button, 6);
        sViewsWithIds.put(R.id.photo_view, 7);
        sViewsWithIds.put(R.id.photos_container, 8);
        sViewsWithIds.put(R.id.price_text, 9);
        sViewsWithIds.put(R.id.refundable_icon, 10);
        sViewsWithIds.put(R.id.rooms_container, 11);
        sViewsWithIds.put(R.id.rooms_list, 12);
        sViewsWithIds.put(R.id.rooms_title, 13);
        sViewsWithIds.put(R.id.smoking_icon, 14);
        sViewsWithIds.put(R.id.toolbar, 16);
        sViewsWithIds.put(R.id.wifi_icon, 17);
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton bookButton;
    @NonNull
    public final android.widget.ImageView breakfastIcon;
    @NonNull
    public final android.widget.ImageView cardIcon;
    @NonNull
    public final android.widget.ImageView depositIcon;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final com.google.android.material.button.MaterialButton mapButton;
    @NonNull
    public final android.widget.ImageView photoView;
    @NonNull
    public final android.widget.FrameLayout photosContainer;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final android.widget.ImageView refundableIcon;
    @NonNull
    public final android.widget.LinearLayout roomsContainer;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout roomsList;
    @NonNull
    public final android.widget.TextView roomsTitle;
    @NonNull
    public final android.widget.ImageView smokingIcon;
    @NonNull
    public final app.databinding.LoadingBaseBinding stateView;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    @NonNull
    public final android.widget.ImageView wifiIcon;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a change in the nested loading binding and 0x2 a full invalidation. The
     * initial -1 sets every bit until the first pass.
     */
    private long mDirtyFlags = -1L;

    public AccommodationDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the slot array that the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private AccommodationDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the nested stateView, as local field 0.
        super(bindingComponent, root, 1);
        this.bookButton = (com.google.android.material.button.MaterialButton) bindings[1];
        this.breakfastIcon = (android.widget.ImageView) bindings[2];
        this.cardIcon = (android.widget.ImageView) bindings[3];
        this.depositIcon = (android.widget.ImageView) bindings[4];
        this.descriptionText = (android.widget.TextView) bindings[5];
        this.mapButton = (com.google.android.material.button.MaterialButton) bindings[6];
        this.photoView = (android.widget.ImageView) bindings[7];
        this.photosContainer = (android.widget.FrameLayout) bindings[8];
        this.priceText = (android.widget.TextView) bindings[9];
        this.refundableIcon = (android.widget.ImageView) bindings[10];
        this.roomsContainer = (android.widget.LinearLayout) bindings[11];
        this.roomsList = (androidx.constraintlayout.widget.ConstraintLayout) bindings[12];
        this.roomsTitle = (android.widget.TextView) bindings[13];
        this.smokingIcon = (android.widget.ImageView) bindings[14];
        this.stateView = (app.databinding.LoadingBaseBinding) bindings[15];
        this.toolbar = (com.google.android.material.appbar.MaterialToolbar) bindings[16];
        this.wifiIcon = (android.widget.ImageView) bindings[17];
        // Registers stateView as a child, so its rebinding is driven from this binding.
        setContainedBinding(this.stateView);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, and setRootTag then ties this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending 0x1 bit. stateView is invalidated next, so its own rebind is
            // still requested.
            mDirtyFlags = 0x2L;
        }
        stateView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending for this one.
        if (stateView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the nested stateView, is observed. Any change to it sets 0x1 and is
        // reported as handled.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // No views of its own are bound. Only the nested binding's pending work runs.
        executeBindingsOn(stateView);
    }
}
