/*
 * Holds typed references to a layout built around a slider with its value text, plus a title, a
 * toolbar, a 2D toggle button, two progress bars, a barrier, a linear filter area and a scrollable
 * options area. A subclass locates the views and passes them in. The constructor forwards the root
 * and the observed-field count to ViewDataBinding and keeps each reference in a public final
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FilterBaseBinding extends ViewDataBinding{
    /**
     * A Barrier only positions other views and draws nothing; it is kept here so callers can
     * reference it.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
    @NonNull
    public final android.widget.LinearLayout filter;
    /**
     * loading and verificationLoading are both ContentLoadingProgressBar, which delays showing and
     * hiding to avoid brief flashes.
     */
    @NonNull
    public final androidx.core.widget.ContentLoadingProgressBar loading;
    @NonNull
    public final com.google.android.material.slider.Slider slider;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final com.google.android.material.button.MaterialButton toggle2dButton;
    @NonNull
    public final android.widget.TextView value;
    @NonNull
    public final androidx.core.widget.ContentLoadingProgressBar verificationLoading;
    @NonNull
    public final android.widget.ScrollView verificationOptions;
    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * Ten references in field order. title and value are both TextViews, and loading and
     * verificationLoading are both progress bars, so swapping either pair compiles but binds the
     * wrong view.
     */
    protected FilterBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final androidx.constraintlayout.widget.Barrier barrier,
            @NonNull final android.widget.LinearLayout filter,
            @NonNull final androidx.core.widget.ContentLoadingProgressBar loading,
            @NonNull final com.google.android.material.slider.Slider slider,
            @NonNull final android.widget.TextView title,
            @NonNull final com.google.android.material.button.MaterialButton toggle2dButton,
            @NonNull final android.widget.TextView value,
            @NonNull final androidx.core.widget.ContentLoadingProgressBar verificationLoading,
            @NonNull final android.widget.ScrollView verificationOptions,
            @NonNull final com.google.android.material.appbar.MaterialToolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
            this.barrier = barrier;
            this.filter = filter;
            this.loading = loading;
            this.slider = slider;
            this.title = title;
            this.toggle2dButton = toggle2dButton;
            this.value = value;
            this.verificationLoading = verificationLoading;
            this.verificationOptions = verificationOptions;
            this.toolbar = toolbar;
    }
}
