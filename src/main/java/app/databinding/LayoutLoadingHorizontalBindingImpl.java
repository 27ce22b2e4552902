/*
 * Binds a horizontal loading panel as a ProgressPanelBinding. The linear root goes to slot 0, and
 * the progress bar, action button and message text go to slots 1 to 3. The constructor swaps the
 * root's mapping tag for this binding and schedules a first pass. Each pass only clears the dirty
 * flag, since no variables are bound.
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
 * Binds the layout_loading_horizontal layout.
 */
public class LayoutLoadingHorizontalBindingImpl extends ProgressPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Three id entries fill slots 1 to 3 under the root at slot 0.
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(R.id.action_button, 2);
        sViewsWithIds.put(R.id.message_text, 3);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LayoutLoadingHorizontalBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots hold the root plus the three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutLoadingHorizontalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The action control is cast to MaterialButton, so the view carrying that id must be one.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the mapping tag before setRootTag places this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit marks a pass as due, and hasPendingBindings tests only for nonzero.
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
            // With no variables, resetting the flag is all a pass does.
            mDirtyFlags = 0;
        }
    }
}
