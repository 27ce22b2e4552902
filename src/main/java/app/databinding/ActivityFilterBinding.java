/*
 * Abstract holder of typed references to the views and two nested bindings of one screen layout. A
 * subclass that maps the inflated layout fills them once through the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for the activity details screen, with its included settings and note layouts.
 */
public abstract class ActivityFilterBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView activityImage;

    @NonNull
    public final android.widget.Spinner categorySpinner;

    @NonNull
    public final com.google.android.material.button.MaterialButton createButton;

    @NonNull
    public final android.widget.TextView days;

    @NonNull
    public final com.welvono.pinyourtrip.view.ui.WebViewClickable detailsAd;

    /**
     * Nested binding for an included settings layout, not a plain view.
     */
    @NonNull
    public final app.databinding.DetailsSettingsBinding dates;

    /**
     * Nested binding for an included note layout.
     */
    @NonNull
    public final app.databinding.LayoutNoteBinding time;

    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * The subclass passes each view already cast from its mapping array. _localFieldCount goes
     * straight to ViewDataBinding and sets how many observed fields the binding tracks.
     */
    protected ActivityFilterBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView activityImage
            , android.widget.Spinner categorySpinner
            , com.google.android.material.button.MaterialButton createButton
            , android.widget.TextView days
            , com.welvono.pinyourtrip.view.ui.WebViewClickable detailsAd
            , app.databinding.DetailsSettingsBinding dates
            , app.databinding.LayoutNoteBinding time
            , com.google.android.material.appbar.MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityImage = activityImage;
        this.categorySpinner = categorySpinner;
        this.createButton = createButton;
        this.days = days;
        this.detailsAd = detailsAd;
        this.dates = dates;
        this.time = time;
        this.toolbar = toolbar;
    }
}
