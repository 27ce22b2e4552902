/*
 * Exposes a list item made of a check box, a Material button field named link and a text view. A
 * subclass supplies them through the protected constructor along with the binding component, root
 * and field count.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ItemCheckboxBinding extends ViewDataBinding {
    public final CheckBox checkBox;

    public final MaterialButton link;

    public final TextView text;

    protected ItemCheckboxBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CheckBox checkBox, MaterialButton link, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.link = link;
        this.text = text;
    }
}
