/*
 * Holds typed references to the five views of a description card (background image, title,
 * description, loading text and read-more button) as public final fields for callers to use
 * directly. A subclass looks the views up and passes them to the constructor, which forwards the
 * binding component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class DescriptionCardBinding extends ViewDataBinding {

    public final ImageView background;

    public final TextView description;

    public final TextView loadingText;

    public final MaterialButton readMoreButton;

    public final TextView title;

    protected DescriptionCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView background, TextView description, TextView loadingText,
        MaterialButton readMoreButton, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.description = description;
        this.loadingText = loadingText;
        this.readMoreButton = readMoreButton;
        this.title = title;
    }
}
