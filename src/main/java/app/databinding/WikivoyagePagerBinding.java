/*
 * Exposes a single RecyclerView as a final field; the protected constructor sets up
 * ViewDataBinding and stores the list, which WikivoyagePagerBindingImpl supplies from slot 1 of
 * its mapped views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class WikivoyagePagerBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView wikivoyagePagerList;

    protected WikivoyagePagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView wikivoyagePagerList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.wikivoyagePagerList = wikivoyagePagerList;
    }
}
