// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.camera.CameraUpdate (the SDK is not
// served): where the camera is to go.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdate {
  final LatLng target;
  final double zoom;

  CameraUpdate(LatLng target, double zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
