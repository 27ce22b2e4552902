/*
 * Declares the text field layout's views (a frame container, the Material input layout and its
 * edit text) along with two bindable variables, a start icon and a hint. The variables are
 * protected fields set through the abstract setters. A subclass implements those setters to record
 * each value and schedule a rebind that pushes it onto the input layout.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class TextFieldBinding extends ViewDataBinding {

    public final FrameLayout container;

    public final TextInputLayout textInputLayout;

    public final TextInputEditText textInput;

    protected Drawable startIconDrawable;

    protected String hintText;

    protected TextFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout container, TextInputLayout textInputLayout, TextInputEditText textInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.textInputLayout = textInputLayout;
        this.textInput = textInput;
    }

    public abstract void setStartIconDrawable(Drawable startIconDrawable);

    public abstract void setHintText(String hintText);
}
