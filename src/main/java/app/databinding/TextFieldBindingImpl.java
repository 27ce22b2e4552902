/*
 * Binds a start icon and a hint text onto a Material text input. Each setter stores its value,
 * sets its own dirty bit, notifies its property id and requests a rebind. executeBindings then
 * snapshots and clears the bits under the lock and applies only the changed values. Bit 0x1 is the
 * icon, 0x2 the hint, and 0x4, set by invalidateAll, forces both to be applied.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class TextFieldBindingImpl extends TextFieldBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1, the input layout, has no entry in this table; it is the view whose tag the
        // constructor clears.
        sViewsWithIds.put(R.id.text, 2);
        sViewsWithIds.put(R.id.click_interceptor, 3);
    }

    private final android.widget.FrameLayout rootLayout;
    /**
     * Starting at -1 sets all bits, so both values count as changed before the first pass.
     */
    private long mDirtyFlags = -1;

    public TextFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root,
            ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void setStartIconDrawable(Drawable startIconDrawable) {
        this.startIconDrawable = startIconDrawable;
        synchronized (this) {
            // OR-ing keeps other pending bits, so setting the hint right after the icon applies
            // both in one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setHintText(String hintText) {
        this.hintText = hintText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a setter that runs after the copy
        // leaves its bit for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable startIconDrawable = this.startIconDrawable;
        String hintText = this.hintText;
        // The mask 0x6 covers the hint bit and the invalidate-all bit. After invalidateAll (4)
        // both branches run, but after only setHintText (2) only setHint runs.
        if ((dirtyFlags & 0x6L) != 0) {
            this.textInputLayout.setHint(hintText);
        }
        // The mask 0x5 covers the icon bit and the invalidate-all bit, and the stored drawable is
        // passed through exactly as it was set.
        if ((dirtyFlags & 0x5L) != 0) {
            this.textInputLayout.setStartIconDrawable(startIconDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 replaces any pending bits, but both masks include 4, so both values are
            // reapplied on the next pass.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    private TextFieldBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Slot 3 (the click interceptor) becomes the container field, slot 1 the input layout and
        // slot 2 the edit text.
        super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[3],
            (com.google.android.material.textfield.TextInputLayout) bindings[1],
            (com.google.android.material.textfield.TextInputEditText) bindings[2]);
        this.textInputLayout.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
