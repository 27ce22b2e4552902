/*
 * Binds a dialog layout holding a text view, a check box and an OK button. The public constructor
 * has mapBindings fill a four-slot array from the inflated tree, and the private constructor casts
 * the slots into the superclass fields. dirtyFlags records whether a rebind is pending; with no
 * variables bound, executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class ConsentDialogBinding extends ItemCheckboxBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, with every bit set, so a new binding reports pending bindings until
     * executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        final var sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Each value is the view's slot in the array from mapBindings; slot 0 is not listed here
        // and holds the root layout.
        sparseIntArray.put(R.id.textView, 1);
        sparseIntArray.put(R.id.checkBox, 2);
        sparseIntArray.put(R.id.ok, 3);
    }

    public ConsentDialogBinding(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // The size 4 is one more than the highest slot in viewsWithIds (3), which leaves room for
        // every mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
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

    private ConsentDialogBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[2]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (android.widget.TextView) bindings[1]
        );

        // The root layout is not among the three views handed to the superclass, so it is kept in
        // this field and its tag is cleared.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);

        // Sets dirtyFlags to 1 and requests a rebind, so the new binding starts out pending.
        invalidateAll();
    }
}
