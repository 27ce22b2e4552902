/*
 * Maps an inflated list screen into seven slots and passes the typed views and the included
 * loading panel to ListScreenBinding. It keeps a dirty flag that it combines with the panel's own
 * state. With no variables, a binding pass only clears the flag and runs the panel's pending
 * bindings.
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
 * Binds the places_fragment layout, with the horizontal loading panel included under the root.
 */
public class ActivityPlacesBindingImpl extends ListScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: the root in 0, the include in 3 and five id-mapped views in the rest.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The included layouts sit directly under the root (slot 0).
        sIncludes.setIncludes(0,
            new String[] {"layout_loading_horizontal"},
            new int[] {3},
            new int[] {R.layout.layout_loading_horizontal});
        // Slot 3 is absent here because the include fills it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_button, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.floating_action_button, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
    }

    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ActivityPlacesBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityPlacesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field is declared. The casts follow the slot numbers above, and slot 3 is
        // passed as the nested panel binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (app.databinding.ProgressPanelBinding) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[6]
            );
        // progressPanel is inherited from ListScreenBinding, so this can only run after the super
        // call.
        setContainedBinding(this.progressPanel);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 marks a full invalidation. The panel is invalidated as well so that it rebinds
            // too.
            mDirtyFlags = 0x2L;
        }
        progressPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the panel counts as pending for this binding.
        if (progressPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Nothing of its own is bound. Only the panel's pending work runs.
        executeBindingsOn(progressPanel);
    }
}
