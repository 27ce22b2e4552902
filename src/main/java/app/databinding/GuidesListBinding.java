/*
 * Exposes the guides list layout's RecyclerView and hint text as public final fields. A subclass
 * supplies both views to the constructor, which passes the binding component, root and local field
 * count up to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GuidesListBinding extends ViewDataBinding {

    public final RecyclerView guidesList;

    public final TextView hint;

    protected GuidesListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView guidesList, TextView hint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidesList = guidesList;
        this.hint = hint;
    }
}
