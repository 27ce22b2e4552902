/*
 * Binds the trip duration screen into TimePickerBaseBinding: a ConstraintLayout root with a
 * toolbar, departure and arrival time pickers, a duration text, and day, hour and minute number
 * pickers with their texts. mapBindings fills fifteen slots, with the root at 0 and fourteen
 * ID-mapped views at 1 to 14. The private constructor reorders those slots into the base
 * constructor's argument order and keeps the root in a private rootLayout field. There are no
 * variables, so rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvono.pinyourtrip.R;

public class TripDurationBinding extends TimePickerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow this list, not the base field order. For example, R.id.arrival_text is
     * slot 4 but is passed first, as arrivalText, and R.id.days is slot 13, passed third as
     * daysPicker.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.departure_text, 2);
        sViewsWithIds.put(R.id.departure_time, 3);
        sViewsWithIds.put(R.id.arrival_text, 4);
        sViewsWithIds.put(R.id.arrival_time, 5);
        sViewsWithIds.put(R.id.guideline, 6);
        sViewsWithIds.put(R.id.duration_text, 7);
        sViewsWithIds.put(R.id.hours, 8);
        sViewsWithIds.put(R.id.hours_text, 9);
        sViewsWithIds.put(R.id.minutes, 10);
        sViewsWithIds.put(R.id.minutes_text, 11);
        sViewsWithIds.put(R.id.days_header, 12);
        sViewsWithIds.put(R.id.days, 13);
        sViewsWithIds.put(R.id.days_text, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public TripDurationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 15 is the root plus the fourteen IDs listed above, so adding an ID-mapped
        // view means raising this count as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TripDurationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (com.welvono.pinyourtrip.view.ui.TimePicker24Hours) bindings[5]
            , (android.widget.NumberPicker) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (com.welvono.pinyourtrip.view.ui.TimePicker24Hours) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.NumberPicker) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.NumberPicker) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            );
        // The root from slot 0 is kept privately because the base class has no field for it, and
        // its tag is cleared after mapping.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
