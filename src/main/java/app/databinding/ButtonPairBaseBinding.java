/*
 * Holds typed references to two Material buttons, two text views and a constraint layout container
 * as final public fields. A subclass passes them once through the protected constructor, which
 * first forwards the binding component, root view and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonPairBaseBinding extends ViewDataBinding {
    public final MaterialButton button1;

    public final MaterialButton button2;

    public final ConstraintLayout container;

    public final TextView text1;

    public final TextView text2;

    protected ButtonPairBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, MaterialButton button1, MaterialButton button2,
            ConstraintLayout container, TextView text1, TextView text2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button1 = button1;
        this.button2 = button2;
        this.container = container;
        this.text1 = text1;
        this.text2 = text2;
    }
}
