/*
 * Gives typed, direct access to six views of an inflated layout: four text views, a LinearLayout
 * and a Button. A concrete subclass finds the views and passes them to the protected constructor.
 * The constructor hands the binding component, root and local field count to ViewDataBinding, then
 * fills each final field once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ErrorBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView headerText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.TextView detailText;
    @NonNull
    public final android.widget.Button retryButton;

    protected ErrorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView headerText
        , android.widget.TextView subtitleText
        , android.widget.TextView descriptionText
        , android.widget.LinearLayout container
        , android.widget.TextView detailText
        , android.widget.Button retryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.container = container;
        this.detailText = detailText;
        this.retryButton = retryButton;
    }
}
