/*
 * Holds public references to four option text views, the layout that contains them and a footer
 * text view. These are assigned once by the protected constructor from a concrete subclass, and
 * the class declares no binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

public abstract class NavigationChooserBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView optionOne;
    public final android.widget.TextView optionTwo;
    public final android.widget.TextView optionThree;
    public final android.widget.TextView optionFour;
    public final androidx.constraintlayout.widget.ConstraintLayout optionsLayout;
    public final TextView footerText;

    /**
     * The _localFieldCount value goes straight to ViewDataBinding, which uses it to size its
     * tracking of observable fields.
     */
    protected NavigationChooserBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.TextView optionOne,
        android.widget.TextView optionTwo,
        android.widget.TextView optionThree,
        android.widget.TextView optionFour,
        androidx.constraintlayout.widget.ConstraintLayout optionsLayout,
        TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionsLayout = optionsLayout;
        this.footerText = footerText;
    }
}
