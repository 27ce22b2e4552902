package app.databinding;

import android.view.View;


/**
 * An overview activity row; it holds the same container and label as TitleContainerBinding.
 */
public abstract class ItemSelectableBinding extends TitleContainerBinding {
    protected ItemSelectableBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout container
            , android.widget.TextView label) {
        super(_bindingComponent, _root, _localFieldCount, container, label);
    }
}
