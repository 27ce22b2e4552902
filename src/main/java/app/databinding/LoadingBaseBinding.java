/*
 * Holds typed references to a loading layout's text, container and ContentLoadingProgressBar, each
 * set once by the constructor after ViewDataBinding receives the root and the observed-field
 * count.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingBaseBinding extends ViewDataBinding{
    @NonNull
    public final android.widget.TextView loadingText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final androidx.core.widget.ContentLoadingProgressBar progressBar;

    protected LoadingBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final android.widget.TextView loadingText,
            @NonNull final androidx.constraintlayout.widget.ConstraintLayout container,
            @NonNull final androidx.core.widget.ContentLoadingProgressBar progressBar
    ) {
        super(bindingComponent, root, localFieldCount);
            this.loadingText = loadingText;
            this.container = container;
            this.progressBar = progressBar;
    }
}
