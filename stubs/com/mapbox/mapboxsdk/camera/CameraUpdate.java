// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.camera.CameraUpdate (the SDK is not
// served): where the camera is to go, a target and zoom or bounds to fit inside padding.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdate {
  final LatLng target;
  final double zoom;
  final LatLngBounds bounds;
  final int[] padding;

  CameraUpdate(LatLng target, double zoom) {
    this(target, zoom, null, null);
  }

  CameraUpdate(LatLng target, double zoom, LatLngBounds bounds, int[] padding) {
    this.target = target;
    this.zoom = zoom;
    this.bounds = bounds;
    this.padding = padding;
  }

  /**
   * The camera this update gives on a map of the given size in pixels, with tiles of tileSize
   * pixels: bounds are fitted inside the padding (left, top, right, bottom).
   */
  public CameraPosition getCameraPosition(int width, int height, double tileSize) {
    if (bounds == null) {
      return new CameraPosition(target, zoom);
    }
    double w = Math.max(1, width - padding[0] - padding[2]);
    double h = Math.max(1, height - padding[1] - padding[3]);
    double dx = Math.max(1e-9, mercatorX(bounds.getLonEast()) - mercatorX(bounds.getLonWest()));
    double dy = Math.max(1e-9, mercatorY(bounds.getLatSouth()) - mercatorY(bounds.getLatNorth()));
    double fit = Math.min(w / (dx * tileSize), h / (dy * tileSize));
    double z = Math.max(0, Math.min(22, Math.log(fit) / Math.log(2)));
    double scale = tileSize * Math.pow(2, z);
    // The centre of the padded box, moved back to the centre of the map.
    double cx = (mercatorX(bounds.getLonWest()) + mercatorX(bounds.getLonEast())) / 2 * scale
        - (padding[0] - padding[2]) / 2.0;
    double cy = (mercatorY(bounds.getLatNorth()) + mercatorY(bounds.getLatSouth())) / 2 * scale
        - (padding[1] - padding[3]) / 2.0;
    return new CameraPosition(new LatLng(latitude(cy / scale), cx / scale * 360 - 180), z);
  }

  /** Web Mercator x of a longitude, 0..1. */
  public static double mercatorX(double longitude) {
    return (longitude + 180) / 360;
  }

  /** Web Mercator y of a latitude, 0 (north) .. 1 (south). */
  public static double mercatorY(double latitude) {
    double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
    return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
  }

  public static double latitude(double mercatorY) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
  }
}
