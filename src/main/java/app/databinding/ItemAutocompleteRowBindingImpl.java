/*
 * Builds an autocomplete row binding from an inflated row. mapBindings places the root in slot 0
 * and the four views with ids in slots 1 to 4. The constructor passes those views in slot order to
 * the base class and keeps the root privately. The row binds no variables, so its dirty flag only
 * records that a binding pass is due.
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
 * Binds the autocomplete_row layout.
 */
public class ItemAutocompleteRowBindingImpl extends ItemAutocompleteRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the indices cast in the private constructor; otherwise a
        // field gets the wrong view or the cast fails.
        sViewsWithIds.put(R.id.autocomplete_row_extra_text, 1);
        sViewsWithIds.put(R.id.autocomplete_row_header, 2);
        sViewsWithIds.put(R.id.autocomplete_row_icon, 3);
        sViewsWithIds.put(R.id.autocomplete_row_text, 4);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ItemAutocompleteRowBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots hold the root plus the four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemAutocompleteRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 4 go in as extra text, header, icon and text, matching the base constructor's
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the tag that mapBindings relied on, before setRootTag stores this binding on the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the starting -1 with a single bit, since hasPendingBindings only tests
            // for nonzero.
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
            // Nothing is bound, so a pass just clears the flag.
            mDirtyFlags = 0;
        }
    }
}
