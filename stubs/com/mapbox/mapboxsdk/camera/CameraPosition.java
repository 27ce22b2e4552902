// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.camera.CameraPosition (the SDK is not
// served): where the camera looks and how far it is zoomed in.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
  public final LatLng target;
  public final double zoom;

  CameraPosition(LatLng target, double zoom) {
    this.target = target;
    this.zoom = zoom;
  }

  @Override
  public String toString() {
    return "Target: " + target + ", Zoom:" + zoom;
  }
}
