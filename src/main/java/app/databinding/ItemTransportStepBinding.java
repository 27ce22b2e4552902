package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references for one step of a transport route: its vehicle icon and text.
 */
public abstract class ItemTransportStepBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView text;

    @NonNull
    public final android.widget.ImageView vehicleType;

    protected ItemTransportStepBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView text
            , android.widget.ImageView vehicleType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
        this.vehicleType = vehicleType;
    }
}
