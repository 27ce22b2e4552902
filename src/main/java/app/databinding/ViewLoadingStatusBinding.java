/*
 * Holds the three views of a loading overlay (the dimming view, its progress bar and its text), so
 * callers can show or hide them without looking them up.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for the loading overlay: a dimming view, its progress bar and its message.
 */
public abstract class ViewLoadingStatusBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View loadingOverlay;

    @NonNull
    public final android.widget.ProgressBar loadingOverlayProgress;

    @NonNull
    public final android.widget.TextView loadingOverlayText;

    /**
     * The views arrive already cast, and the local field count goes straight to ViewDataBinding.
     */
    protected ViewLoadingStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.view.View loadingOverlay
            , android.widget.ProgressBar loadingOverlayProgress
            , android.widget.TextView loadingOverlayText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingOverlay = loadingOverlay;
        this.loadingOverlayProgress = loadingOverlayProgress;
        this.loadingOverlayText = loadingOverlayText;
    }
}
