/*
 * Holds a single public GridLayout reference, set once by the protected constructor. Subclasses
 * supply it along with any rebinding logic.
 */
package app.databinding;

import android.view.View;

public abstract class TableItemBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.GridLayout tableLayout;

    protected TableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.GridLayout tableLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tableLayout = tableLayout;
    }
}
