/*
 * Binds a scrolling trip-creation screen whose content layout includes two child layouts,
 * details_settings and layout_note, next to its own toolbar, image, spinner, days text, button and
 * WebViewClickable. mapBindings builds a ten-slot array. sIncludes tells it to bind the two
 * included layouts found under slot 1 and store their bindings in slots 2 and 3. Invalidation,
 * pending checks and execution all reach the contained bindings dates and time as well, so the
 * whole screen refreshes as one unit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class CreateTripBinding extends ActivityFilterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array length 10 matches the slot count passed to mapBindings, and index 1 is the
        // layout that holds both includes.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1
            , new String[] {"details_settings", "layout_note"}
            , new int[] {2, 3}
            , new int[] {R.layout.details_settings,
                R.layout.layout_note});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.activity_image, 5);
        sViewsWithIds.put(R.id.category_spinner, 6);
        sViewsWithIds.put(R.id.days, 7);
        sViewsWithIds.put(R.id.create_button, 8);
        sViewsWithIds.put(R.id.details_ad, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    private long mDirtyFlags = -1L;

    public CreateTripBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CreateTripBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Spinner) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.welvono.pinyourtrip.view.ui.WebViewClickable) bindings[9]
            , (app.databinding.DetailsSettingsBinding) bindings[2]
            , (app.databinding.LayoutNoteBinding) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            );
        // Links dates to this binding as its container, so its rebind requests go through this
        // binding; time is linked the same way after the root views are set up.
        setContainedBinding(this.dates);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        setContainedBinding(this.time);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one bit, then invalidates both contained bindings, so a single call marks
                // the whole screen dirty before requestRebind schedules executeBindings.
                mDirtyFlags = 0x4L;
        }
        dates.invalidateAll();
        time.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen is pending if its own flag or either contained binding still has work, and
        // the checks stop at the first true.
        if (dates.hasPendingBindings()) {
            return true;
        }
        if (time.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Own flags are cleared first, then each contained binding runs its pending bindings,
        // dates before time.
        executeBindingsOn(dates);
        executeBindingsOn(time);
    }
}
