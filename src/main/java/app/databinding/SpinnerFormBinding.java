/*
 * Holds final public references to a form made of five labels, two AppCompatSpinner pickers, and
 * reset and apply buttons. They are set once by the protected constructor and never changed, so
 * every subclass must pass each view in the parameter order below.
 */
package app.databinding;

import android.view.View;

public abstract class SpinnerFormBinding extends androidx.databinding.ViewDataBinding {
    public final com.google.android.material.button.MaterialButton resetButton;
    public final android.widget.TextView labelOne;
    public final android.widget.TextView labelTwo;
    public final androidx.appcompat.widget.AppCompatSpinner spinnerOne;
    public final android.widget.TextView labelThree;
    public final androidx.appcompat.widget.AppCompatSpinner spinnerTwo;
    public final com.google.android.material.button.MaterialButton applyButton;
    public final android.widget.TextView labelFour;
    public final android.widget.TextView labelFive;

    /**
     * Every parameter shares its type with at least one other (five TextViews, two spinners, two
     * buttons), so the compiler cannot catch a caller that swaps two of them.
     */
    protected SpinnerFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.google.android.material.button.MaterialButton resetButton,
        android.widget.TextView labelOne,
        android.widget.TextView labelTwo,
        androidx.appcompat.widget.AppCompatSpinner spinnerOne,
        android.widget.TextView labelThree,
        androidx.appcompat.widget.AppCompatSpinner spinnerTwo,
        com.google.android.material.button.MaterialButton applyButton,
        android.widget.TextView labelFour,
        android.widget.TextView labelFive) {
        super(_bindingComponent, _root, _localFieldCount);
        this.resetButton = resetButton;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.spinnerOne = spinnerOne;
        this.labelThree = labelThree;
        this.spinnerTwo = spinnerTwo;
        this.applyButton = applyButton;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }
}
