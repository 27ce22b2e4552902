// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.camera.CameraUpdateFactory (the SDK is not
// served).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Packs a target and zoom, or bounds with four paddings, into an update.
 */
public final class CameraUpdateFactory {
  public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
    return new CameraUpdate(latLng, zoom);
  }

  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
      int paddingRight, int paddingBottom) {
    return new CameraUpdate(null, 0, bounds, new int[] {paddingLeft, paddingTop, paddingRight, paddingBottom});
  }
}
