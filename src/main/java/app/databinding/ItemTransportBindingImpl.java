/*
 * Binds a transport schedule card as an ErrorBinding. mapBindings fills seven slots: the card root
 * at 0, and the header, subtitle, description, container, detail text and retry button at 1 to 6.
 * The casts go to the ErrorBinding constructor in slot order, and the card root is kept here. No
 * variables are bound, so every pass only resets the dirty flag.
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
 * Binds the transport_schedule_card layout.
 */
public class ItemTransportBindingImpl extends ErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot order fixes which view each ErrorBinding field receives: the container at slot
        // 4 must be a LinearLayout and the retry control at slot 6 a Button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_text, 1);
        sViewsWithIds.put(R.id.subtitle_text, 2);
        sViewsWithIds.put(R.id.description_text, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.detail_text, 5);
        sViewsWithIds.put(R.id.retry_button, 6);
    }

    @NonNull
    private final com.google.android.material.card.MaterialCardView rootLayout;

    private long mDirtyFlags = -1L;

    public ItemTransportBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root card plus six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemTransportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            );
        this.rootLayout = (com.google.android.material.card.MaterialCardView) bindings[0];
        // Clears the root's mapping tag; setRootTag then stores this binding on the root so it can
        // be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Marks a pass as due and schedules it, although the pass itself has nothing to set.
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
            // Only clears the flag, which makes hasPendingBindings false until the next
            // invalidation.
            mDirtyFlags = 0;
        }
    }
}
