/*
 * Binds the step progress layout. mapBindings fills eighteen slots: slot 0 is the root
 * ConstraintLayout and slots 1 to 17 are the views registered by id, and the private constructor
 * casts each into the matching base field. The layout declares no expressions, so the dirty flag
 * only signals whether a binding pass is still owed. invalidateAll sets the flag and requests a
 * rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class StepProgressBinding extends StepProgressBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes 
            = null;
    /**
     * Ids are registered in layout order, so each step occupies three consecutive slots: divider,
     * check, then text. Step 1 takes slots 4, 5 and 6, and step n starts at slot 3n + 1, which
     * gives step 4 slots 13, 14 and 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.progress_indicator, 2);
        sViewsWithIds.put(R.id.progress_count, 3);
        sViewsWithIds.put(R.id.divider1, 4);
        sViewsWithIds.put(R.id.check1, 5);
        sViewsWithIds.put(R.id.text1, 6);
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.check2, 8);
        sViewsWithIds.put(R.id.text2, 9);
        sViewsWithIds.put(R.id.divider3, 10);
        sViewsWithIds.put(R.id.check3, 11);
        sViewsWithIds.put(R.id.text3, 12);
        sViewsWithIds.put(R.id.divider4, 13);
        sViewsWithIds.put(R.id.check4, 14);
        sViewsWithIds.put(R.id.text4, 15);
        sViewsWithIds.put(R.id.image, 16);
        sViewsWithIds.put(R.id.step_description, 17);
    }

    private long mDirtyFlags = -1L;
    public StepProgressBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0x0L;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private StepProgressBinding(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // The base constructor lists checks first, so slots 5, 8, 11 and 14 come before the
        // dividers 4, 7, 10 and 13. Slot 0 goes into mRootLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // mRootLayout is slot 0, the root view. Clearing its tag and then calling setRootTag
        // leaves this binding attached to the root.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
