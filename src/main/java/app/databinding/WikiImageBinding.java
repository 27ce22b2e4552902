/*
 * Binds a seven-view wiki image layout, passing the views up to WikiImageBinding2 as typed
 * references and tracking one pending-rebind flag. The public constructor has mapBindings fill a
 * seven-slot array from the inflated root: index 0 is the root constraint layout, and 1 to 6 are
 * the ids listed in sViewsWithIds. The private constructor casts the slots in the order the
 * superclass expects. invalidateAll marks the binding dirty and requests a rebind, executeBindings
 * clears the flag, and hasPendingBindings reports whether the flag is nonzero.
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
 * Binds the default wiki_image layout.
 */
public class WikiImageBinding extends WikiImageBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must agree with the bindings indices cast in the private constructor.
        // A mismatch would bind the wrong view or fail the cast.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.top_spacer, 2);
        sViewsWithIds.put(R.id.bottom_spacer, 3);
        sViewsWithIds.put(R.id.guideline, 4);
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.caption, 6);
    }

    private long mDirtyFlags = -1L;

    public WikiImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private WikiImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the image before the root, so the argument order differs from the
        // slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
}
