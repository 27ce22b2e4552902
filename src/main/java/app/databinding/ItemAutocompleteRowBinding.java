/*
 * Declares the four views of an autocomplete row and offers helpers that create the row's binding
 * straight from a LayoutInflater. Subclasses supply the views through the constructor. The helpers
 * only name the layout and leave the choice of concrete binding to the data binding library.
 */
package app.databinding;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.welvono.pinyourtrip.R;

/**
 * Typed references for an autocomplete row: header, text, extra text and icon.
 */
public abstract class ItemAutocompleteRowBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView extraText;

    @NonNull
    public final android.widget.TextView header;

    @NonNull
    public final android.widget.ImageView icon;

    @NonNull
    public final android.widget.TextView text;

    /**
     * Stores the views as given, after ViewDataBinding takes the component, root and field count.
     */
    protected ItemAutocompleteRowBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView extraText
            , android.widget.TextView header
            , android.widget.ImageView icon
            , android.widget.TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.extraText = extraText;
        this.header = header;
        this.icon = icon;
        this.text = text;
    }

    @NonNull
    public static ItemAutocompleteRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAutocompleteRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // inflateInternal inflates autocomplete_row with root as parent, attaches it only when
        // attachToRoot is true, and returns the binding mapped to that layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.autocomplete_row, root, attachToRoot, component);
    }
}
