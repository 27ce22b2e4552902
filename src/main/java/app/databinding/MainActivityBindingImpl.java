/*
 * Builds MainActivityBinding from a seven-slot array: slot 0 is the DrawerLayout root, and slot 1
 * is a ConstraintLayout that hosts the two included layouts in slots 2 and 3. Slots 4 to 6 hold
 * the views listed in sViewsWithIds. The two included bindings are registered as children.
 * invalidateAll, hasPendingBindings and executeBindings each handle this binding's own flag and
 * then pass through to those children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MainActivityBindingImpl extends MainActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static  {
        // Seven slots; setIncludes(1, ...) records that the view in slot 1 contains
        // layout_loading_screen, whose binding goes into slot 2, and layout_loading_overlay, whose
        // binding goes into slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"layout_loading_screen", "layout_loading_overlay"},
            new int[] {2, 3},
            new int[] {com.welvono.pinyourtrip.R.layout.layout_loading_screen,
                com.welvono.pinyourtrip.R.layout.layout_loading_overlay});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.toolbar, 4);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.fragment_container, 5);
        sViewsWithIds.put(com.welvono.pinyourtrip.R.id.navigation_view, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[5]
            , (app.databinding.ViewLoadingStatusBinding) bindings[3]
            , (app.databinding.GuidelineImageBaseBinding) bindings[2]
            , (com.google.android.material.navigation.NavigationView) bindings[6]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            );
        this.drawerLayout.setTag(null);
        // Registers each included binding as a child of this one so their rebinds run through this
        // binding.
        setContainedBinding(this.loadingOverlay);
        setContainedBinding(this.loadingScreen);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Children are invalidated before requestRebind, so the scheduled pass finds them dirty
        // too.
        loadingScreen.invalidateAll();
        loadingOverlay.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flag is checked first under the lock; the children are asked only
        // when it is zero, outside the lock.
        if (loadingScreen.hasPendingBindings()) {
            return true;
        }
        if (loadingOverlay.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the pending bindings of loadingScreen, then loadingOverlay, after this binding's
        // flag is cleared.
        executeBindingsOn(loadingScreen);
        executeBindingsOn(loadingOverlay);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
