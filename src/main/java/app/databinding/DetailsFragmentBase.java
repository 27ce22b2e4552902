/*
 * Abstract holder of typed references to a details layout's views, including two nested bindings
 * and a container frame. All of them are assigned once from the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for the transport details screen, with its included settings and note layouts.
 */
public abstract class DetailsFragmentBase extends ViewDataBinding {
    @NonNull
    public final android.widget.Spinner categorySpinner;

    /**
     * Binding of an included settings layout, whose own views are reached through it.
     */
    @NonNull
    public final app.databinding.DetailsSettingsBinding detailsSettings;

    @NonNull
    public final android.widget.TextView location;

    @NonNull
    public final app.databinding.LayoutNoteBinding layoutNote;

    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    @NonNull
    public final android.widget.ImageView transportImage;

    @NonNull
    public final android.widget.FrameLayout wikivoyageFragment;

    /**
     * The fields are final and set only here, so the subclass must supply every view before this
     * binding is used. The field count goes straight to ViewDataBinding.
     */
    protected DetailsFragmentBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Spinner categorySpinner
            , app.databinding.DetailsSettingsBinding detailsSettings
            , android.widget.TextView location
            , app.databinding.LayoutNoteBinding layoutNote
            , com.google.android.material.appbar.MaterialToolbar toolbar
            , android.widget.ImageView transportImage
            , android.widget.FrameLayout wikivoyageFragment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categorySpinner = categorySpinner;
        this.detailsSettings = detailsSettings;
        this.location = location;
        this.layoutNote = layoutNote;
        this.toolbar = toolbar;
        this.transportImage = transportImage;
        this.wikivoyageFragment = wikivoyageFragment;
    }
}
