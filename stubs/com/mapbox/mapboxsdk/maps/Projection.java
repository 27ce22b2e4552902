// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.Projection (the SDK is not served):
// Web Mercator between positions and the pixels of the map view, for the map's current camera.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
  private final MapboxMap map;

  Projection(MapboxMap map) {
    this.map = map;
  }

  private double scale() {
    return map.tileSize() * Math.pow(2, map.getCameraPosition().zoom);
  }

  public PointF toScreenLocation(LatLng location) {
    CameraPosition camera = map.getCameraPosition();
    double s = scale();
    double x = (CameraUpdate.mercatorX(location.getLongitude()) - CameraUpdate.mercatorX(camera.target.getLongitude())) * s;
    double y = (CameraUpdate.mercatorY(location.getLatitude()) - CameraUpdate.mercatorY(camera.target.getLatitude())) * s;
    return new PointF((float) (x + map.width() / 2.0), (float) (y + map.height() / 2.0));
  }

  public LatLng fromScreenLocation(PointF point) {
    CameraPosition camera = map.getCameraPosition();
    double s = scale();
    double mx = CameraUpdate.mercatorX(camera.target.getLongitude()) + (point.x - map.width() / 2.0) / s;
    double my = CameraUpdate.mercatorY(camera.target.getLatitude()) + (point.y - map.height() / 2.0) / s;
    return new LatLng(CameraUpdate.latitude(my), mx * 360 - 180);
  }
}
