/*
 * Holds typed references to an EditText and a toolbar, each stored once by the constructor after
 * ViewDataBinding receives the root and the observed-field count.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBaseBinding extends ViewDataBinding{
    @NonNull
    public final android.widget.EditText edit;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * Arguments are positional: the EditText first, then the toolbar.
     */
    protected SearchBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final android.widget.EditText edit,
            @NonNull final com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
            this.edit = edit;
            this.toolbar = toolbar;
    }
}
