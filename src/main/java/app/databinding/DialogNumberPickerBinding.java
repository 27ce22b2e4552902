/*
 * Abstract holder of typed references to five views of a picker layout, assigned once from the
 * constructor by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for the nights picker dialog: the picker and the day counts.
 */
public abstract class DialogNumberPickerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView additionalDays;

    @NonNull
    public final android.widget.TextView additionalDaysText;

    @NonNull
    public final android.widget.NumberPicker numberPicker;

    @NonNull
    public final android.widget.TextView totalDays;

    @NonNull
    public final android.widget.TextView totalDaysText;

    /**
     * Arguments arrive in the same order as the fields, each already cast by the subclass. The
     * field count is passed straight to ViewDataBinding.
     */
    protected DialogNumberPickerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView additionalDays
            , android.widget.TextView additionalDaysText
            , android.widget.NumberPicker numberPicker
            , android.widget.TextView totalDays
            , android.widget.TextView totalDaysText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.additionalDays = additionalDays;
        this.additionalDaysText = additionalDaysText;
        this.numberPicker = numberPicker;
        this.totalDays = totalDays;
        this.totalDaysText = totalDaysText;
    }
}
