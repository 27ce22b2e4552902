/*
 * Abstract binding exposing the single content ConstraintLayout of a settings layout, set once by
 * a subclass through the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed reference for the settings block of a details screen.
 */
public abstract class DetailsSettingsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout content;

    /**
     * The subclass casts the view from its mapping slot before passing it in.
     */
    protected DetailsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.constraintlayout.widget.ConstraintLayout content) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
    }
}
