/*
 * Gathers the views of a route planner layout into public final fields: two spinners for the first
 * and last city, four labels, an error text, and the solve and cancel buttons. A subclass passes
 * every view already cast to its type. The constructor's parameter order is alphabetical by field
 * name, not the order of the layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for the country route planner: the first and last city, texts and the two buttons.
 */
public abstract class TripPlannerBaseBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton cancelButton;

    @NonNull
    public final android.widget.TextView endText;

    @NonNull
    public final android.widget.TextView errorText;

    /**
     * Spinner for the first city, paired with lastCity below. Both are read by selected position
     * rather than by value.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatSpinner firstCity;

    @NonNull
    public final android.widget.TextView introText;

    @NonNull
    public final androidx.appcompat.widget.AppCompatSpinner lastCity;

    @NonNull
    public final com.google.android.material.button.MaterialButton solveButton;

    @NonNull
    public final android.widget.TextView startText;

    @NonNull
    public final android.widget.TextView title;

    /**
     * Arguments are matched by position only, so swapping two views of the same type, such as
     * endText and errorText, would compile but bind the wrong view.
     */
    protected TripPlannerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.google.android.material.button.MaterialButton cancelButton
            , android.widget.TextView endText
            , android.widget.TextView errorText
            , androidx.appcompat.widget.AppCompatSpinner firstCity
            , android.widget.TextView introText
            , androidx.appcompat.widget.AppCompatSpinner lastCity
            , com.google.android.material.button.MaterialButton solveButton
            , android.widget.TextView startText
            , android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.endText = endText;
        this.errorText = errorText;
        this.firstCity = firstCity;
        this.introText = introText;
        this.lastCity = lastCity;
        this.solveButton = solveButton;
        this.startText = startText;
        this.title = title;
    }
}
