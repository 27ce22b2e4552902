/*
 * Holds final references to a MapViewEmbedded and two MaterialButtons, button and confirmButton,
 * which a subclass fills through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welvono.pinyourtrip.view.ui.MapViewEmbedded;

public abstract class MapBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MapViewEmbedded mapView;

  @NonNull
  public final MaterialButton confirmButton;

  /**
   * button and confirmButton share a type, so a caller must pass them in exactly this order; a
   * swapped call still compiles.
   */
  protected MapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton button, MapViewEmbedded mapView, MaterialButton confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.mapView = mapView;
    this.confirmButton = confirmButton;
  }
}
