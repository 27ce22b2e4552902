/*
 * Turns an inflated time-picker dialog view tree into a binding with typed fields for two number
 * pickers, four texts and an included three-button bar. The public constructor has mapBindings
 * walk the tree into an eight-slot array. The private constructor then casts each slot, adopts the
 * included bar as a child binding and tags the root. Dirty state is one long guarded by the
 * instance lock, and invalidation and the pending check also reach the child bar.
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
 * Binds the dialog_picker_duration layout, with the dialog buttons included under the root.
 */
public class DialogTimePickerBindingImpl extends TimeSelectorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots match the array size given to mapBindings: slot 0 is the root, slot 1 the
        // included bar and slots 2 to 7 the views with ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The included layouts sit directly under the root (slot 0).
        sIncludes.setIncludes(0,
            new String[] {"dialog_buttons"},
            new int[] {1},
            new int[] {R.layout.dialog_buttons});
        // Maps each view id to its slot in the bindings array, so these numbers must agree with
        // the indices cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label, 2);
        sViewsWithIds.put(R.id.hour_picker, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
        sViewsWithIds.put(R.id.minute_picker, 5);
        sViewsWithIds.put(R.id.am_text, 6);
        sViewsWithIds.put(R.id.pm_text, 7);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, but the constructor's invalidateAll call overwrites it with 0x2
     * before the binding is used.
     */
    private long mDirtyFlags = -1L;

    public DialogTimePickerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs first, so every field can be a final cast taken from the filled array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogTimePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order is label 2, hour picker 3, subtitle 4, minute picker 5, am text 6 and pm
        // text 7, with the included bar's binding from slot 1 passed first.
        super(bindingComponent, root, 1
            , (app.databinding.ThreeButtonBarBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.NumberPicker) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.NumberPicker) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Registers the bar as a child of this binding, so the bar's own rebind requests go
        // through this binding.
        setContainedBinding(this.header);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings; setRootTag then stores this binding
        // on the view so it can be looked up from it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidates the bar as well, so a full rebind of the dialog also refreshes it.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's flag is clear, pending work in the bar counts as pending for
        // the dialog.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag before the work means an invalidation arriving during the pass
            // sets it again instead of being lost.
            mDirtyFlags = 0;
        }
        // No variables are bound here, so the only work of a pass is the bar's.
        executeBindingsOn(header);
    }
}
