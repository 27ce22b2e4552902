/*
 * Maps the inflated picker layout into six slots, with the root ConstraintLayout in slot 0 and the
 * five views in slots 1 to 5. It passes those views to DialogNumberPickerBinding and keeps one
 * dirty flag that a binding pass only clears.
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
 * Binds the dialog_picker_nights layout.
 */
public class DialogNumberPickerBindingImpl extends DialogNumberPickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // View ids map to slot numbers in name order, so slots 1 to 5 match the casts in the
        // private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.additional_days, 1);
        sViewsWithIds.put(R.id.additional_days_text, 2);
        sViewsWithIds.put(R.id.number_picker, 3);
        sViewsWithIds.put(R.id.total_days, 4);
        sViewsWithIds.put(R.id.total_days_text, 5);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public DialogNumberPickerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six is the slot count: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogNumberPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero observed fields, only invalidateAll marks this binding dirty.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.NumberPicker) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the single flag bit. requestRebind schedules the pass that clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The initial -1 also counts as pending, so a fresh binding reports work until its
            // first pass.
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
}
