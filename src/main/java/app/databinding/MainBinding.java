/*
 * Binds the main layout whose views MainBaseBinding holds. The public constructor has mapBindings
 * fill an eight-slot array from the inflated tree, and the private constructor casts the slots
 * into the superclass fields. dirtyFlags records whether a rebind is pending; with no variables
 * bound, executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class MainBinding extends MainBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    /**
     * Starts at -1, with every bit set, so a new binding reports pending work until
     * executeBindings clears it.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        final var sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        // Slots 1 to 7 follow this order; slot 0 is not listed and becomes the CoordinatorLayout
        // root.
        sparseIntArray.put(R.id.fragment_container, 1);
        sparseIntArray.put(R.id.onboarding_banner, 2);
        sparseIntArray.put(R.id.onboarding_banner_text, 3);
        sparseIntArray.put(R.id.onboarding_banner_progress_text, 4);
        sparseIntArray.put(R.id.onboarding_banner_chevron, 5);
        sparseIntArray.put(R.id.onboarding_banner_progress, 6);
        sparseIntArray.put(R.id.bottom_navigation, 7);
    }

    public MainBinding(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // 8 is slot 0 plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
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

    private MainBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // Casts follow the superclass parameter order, not slot order. For example,
        // bottom_navigation is slot 7 but the second view argument, and the banner texts come as
        // bindings[4] then bindings[3]. A slot of the wrong type throws ClassCastException here.
        super(bindingComponent, root, 0
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[7]
        , (android.widget.FrameLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.ImageView) bindings[5]
        , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );

        // this.root is the CoordinatorLayout field, not the View parameter; its tag is cleared
        // once mapping is done.
        this.root.setTag(null);

        // Here root is the constructor's View parameter; this registers the binding on that view
        // so it can be looked up from the view later.
        this.setRootTag(root);

        // Sets dirtyFlags to 1 and requests a rebind.
        invalidateAll();
    }
}
