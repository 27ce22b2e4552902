/*
 * Holds the root constraint layout and title text view of a small row for subclasses. Subclasses
 * pass in the views they have already looked up, together with the local field count that the
 * ViewDataBinding base needs.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for a small text row: its root and its title.
 */
public abstract class TitleRowBase extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @NonNull
    public final android.widget.TextView title;

    protected TitleRowBase(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.constraintlayout.widget.ConstraintLayout rootLayout
            , android.widget.TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.title = title;
    }
}
