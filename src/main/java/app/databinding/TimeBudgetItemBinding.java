/*
 * Binds a card item layout with a background frame, an image, a gradient view, loading text, a
 * guideline, a title, an overflow button and a time-budget text. The public constructor has
 * mapBindings fill a nine-slot array, and the private constructor casts the slots into the
 * superclass fields. dirtyFlags marks a pending rebind, which executeBindings only clears because
 * nothing is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class TimeBudgetItemBinding extends PlaceCardBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    /**
     * Starts at -1, so the binding reports pending work until its first executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        final var sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Slots 1 to 8 follow this order; slot 0 is not listed and is cast to MaterialCardView.
        sparseIntArray.put(R.id.background, 1);
        sparseIntArray.put(R.id.image, 2);
        sparseIntArray.put(R.id.gradient_view, 3);
        sparseIntArray.put(R.id.loadingText, 4);
        sparseIntArray.put(R.id.guideline, 5);
        sparseIntArray.put(R.id.title, 6);
        sparseIntArray.put(R.id.overflow_menu, 7);
        sparseIntArray.put(R.id.item_time_budget, 8);
    }

    public TimeBudgetItemBinding(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 9 is slot 0 plus the eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    private TimeBudgetItemBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // Casts follow superclass parameter order, not slot order: slot 0 is the second argument,
        // and item_time_budget (slot 8) comes before loadingText (slot 4). The TextView slots 8, 4
        // and 6 would still compile if swapped.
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

        // card is a superclass field; its tag is cleared once the views are mapped.
        this.card.setTag(null);

        this.setRootTag(root);

        // Sets dirtyFlags to 1 and requests a rebind.
        invalidateAll();
    }
}
