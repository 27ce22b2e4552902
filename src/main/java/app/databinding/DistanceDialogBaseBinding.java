/*
 * Exposes the views of a distance input dialog as final public fields: a title, a default-distance
 * label, a Material text input layout with its edit field, and the binding of an included
 * three-button bar. Subclasses supply the resolved views through the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DistanceDialogBaseBinding extends ViewDataBinding {
    /**
     * A nested binding object for the included button bar, not a plain view.
     */
    public final ThreeButtonBarBinding dialogButtons;

    public final TextInputEditText distance;

    public final TextView distanceDefault;

    public final TextInputLayout distanceInputLayout;

    public final TextView title;

    protected DistanceDialogBaseBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ThreeButtonBarBinding dialogButtons, TextInputEditText distance,
            TextView distanceDefault, TextInputLayout distanceInputLayout, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogButtons = dialogButtons;
        this.distance = distance;
        this.distanceDefault = distanceDefault;
        this.distanceInputLayout = distanceInputLayout;
        this.title = title;
    }
}
