/*
 * Holds a ProgressBar, a MaterialButton and a message TextView in final fields set once by the
 * protected constructor; ListScreenBinding reaches these views through its progressPanel field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressPanelBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    @NonNull
    public final android.widget.TextView messageText;

    protected ProgressPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar progressBar
        , com.google.android.material.button.MaterialButton actionButton
        , android.widget.TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.messageText = messageText;
    }
}
