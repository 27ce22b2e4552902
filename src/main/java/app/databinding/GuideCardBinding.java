/*
 * Binds a guide card by extending ViewDataBinding directly, without an abstract base. The icon and
 * title are public final fields, and the card root is kept privately. The public constructor maps
 * the view tree into three slots; the private one reads them, tags the root and asks for a first
 * pass, which only clears the dirty flag.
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
 * Binds the guide_card layout: a card with an icon and a title.
 */
public class GuideCardBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icon goes to slot 1 and the title to slot 2, while slot 0 is the root card.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
    }

    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView title;

    @NonNull
    private final androidx.cardview.widget.CardView rootLayout;

    private long mDirtyFlags = -1L;

    public GuideCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots hold the root, the icon and the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private GuideCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, since nothing here is observed.
        super(bindingComponent, root, 0);
        this.icon = (android.widget.ImageView) bindings[1];
        this.title = (android.widget.TextView) bindings[2];
        this.rootLayout = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the root's mapping tag so that setRootTag can store this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Every access to the flag happens under the instance lock, so a pass and an
            // invalidation on different threads see one consistent value.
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
            // A pass has no views to update and only resets the flag.
            mDirtyFlags = 0;
        }
    }
}
