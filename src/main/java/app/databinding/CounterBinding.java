/*
 * Binds a counter layout with a text view, a decrease button, a number text and an increase
 * button. mapBindings fills a five-slot array from the inflated tree using viewsWithIds, and the
 * private constructor casts each slot into the superclass. dirtyFlags records whether a rebind is
 * pending; with no variables bound, executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class CounterBinding extends ButtonPairBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags = -1L;

    static {
        includes = null;
        final var sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Slots are text 1, decrease 2, number 3 and increase 4; slot 0 is not listed and is cast
        // to ConstraintLayout below.
        sparseIntArray.put(R.id.text, 1);
        sparseIntArray.put(R.id.decrease, 2);
        sparseIntArray.put(R.id.number, 3);
        sparseIntArray.put(R.id.increase, 4);
    }

    public CounterBinding(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // Size 5 covers slot 0 plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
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

    private CounterBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // Casts must match those slots: bindings[2] and bindings[4] are the two MaterialButtons,
        // and bindings[3] and bindings[1] are the TextViews. Swapping two slots of the same type
        // compiles and binds silently; only a type mismatch throws ClassCastException.
        super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );

        // container is a superclass field; its tag is cleared once the views are mapped.
        this.container.setTag(null);

        this.setRootTag(root);

        // Sets dirtyFlags to 1 and requests a rebind, so the binding is flagged pending from the
        // start.
        invalidateAll();
    }
}
