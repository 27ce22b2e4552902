// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.camera.CameraUpdateFactory (the SDK is not
// served).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {
  public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
    return new CameraUpdate(latLng, zoom);
  }
}
