/*
 * Gives a details screen's note bar one typed field, the app bar, which the subclass constructor
 * sets once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed reference for the note bar of a details screen.
 */
public abstract class LayoutNoteBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;

    /**
     * Stores the app bar after ViewDataBinding takes the component, root and field count.
     */
    protected LayoutNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.google.android.material.appbar.AppBarLayout appBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
    }
}
