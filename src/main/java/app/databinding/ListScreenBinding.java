/*
 * Exposes a toolbar, a RecyclerView, a title TextView, a MaterialButton, a FloatingActionButton
 * and the binding of an included progress panel as final fields. The protected constructor sets
 * each of these once. Views inside the included panel are reached through progressPanel, whose
 * ProgressPanelBinding holds its own progress bar, button and message text.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ListScreenBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    @NonNull
    public final android.widget.TextView titleText;
    /**
     * This is a binding rather than a view, so the panel's button is reached as
     * progressPanel.actionButton, not through actionButton above.
     */
    @NonNull
    public final app.databinding.ProgressPanelBinding progressPanel;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton actionButton
        , android.widget.TextView titleText
        , app.databinding.ProgressPanelBinding progressPanel
        , com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , com.google.android.material.appbar.MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.progressPanel = progressPanel;
        this.floatingActionButton = floatingActionButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
