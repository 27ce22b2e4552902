/*
 * Binds a search layout made of a text input layout, an autocomplete field and a loading
 * indicator. It maps these from a four-slot array into DropdownInputBinding and keeps the root
 * ConstraintLayout. StartFragmentBinding includes a layout named layout_autocomplete_search and
 * drives its binding through the DropdownInputBinding type that this class extends.
 */
package app.databinding;

import android.view.View;

public class LayoutAutocompleteSearchBinding extends DropdownInputBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.search_text_input_layout, 1);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.search_input, 2);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.search_autocomplete_loadingindicator, 3);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutAutocompleteSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root slot plus the three mapped ids in slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutAutocompleteSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass parameters run in reverse slot order: the loading indicator (slot 3),
        // then the input field (slot 2), then the input layout (slot 1).
        super(bindingComponent, root, 0
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only bit 0 replaces the all-ones initial value. executeBindings later
                // clears it to zero, and zero is what hasPendingBindings tests for.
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
