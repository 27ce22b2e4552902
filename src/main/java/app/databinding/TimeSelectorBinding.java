/*
 * Holds two NumberPickers, four TextViews and the binding of an included three-button bar, all
 * assigned once by the protected constructor after ViewDataBinding is set up.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TimeSelectorBinding extends ViewDataBinding {
    /**
     * A binding, not a view; the bar's own views are reached through its fields.
     */
    @NonNull
    public final app.databinding.ThreeButtonBarBinding header;
    @NonNull
    public final android.widget.TextView label;
    /**
     * The constructor stores the pickers as passed and sets no value range on them.
     */
    @NonNull
    public final android.widget.NumberPicker hourPicker;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.NumberPicker minutePicker;
    @NonNull
    public final android.widget.TextView amText;
    @NonNull
    public final android.widget.TextView pmText;

    /**
     * Arguments follow the field order declared above.
     */
    protected TimeSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , app.databinding.ThreeButtonBarBinding header
        , android.widget.TextView label
        , android.widget.NumberPicker hourPicker
        , android.widget.TextView subtitle
        , android.widget.NumberPicker minutePicker
        , android.widget.TextView amText
        , android.widget.TextView pmText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.label = label;
        this.hourPicker = hourPicker;
        this.subtitle = subtitle;
        this.minutePicker = minutePicker;
        this.amText = amText;
        this.pmText = pmText;
    }
}
