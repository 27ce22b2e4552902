// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.MapboxMap (the SDK is not served):
// the map an annotation belongs to; nothing renders here.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
  private final UiSettings uiSettings = new UiSettings();
  private final List<MarkerOptions> markers = new ArrayList<>();
  private CameraUpdate camera;

  public void setStyle(String uri, Style.OnStyleLoaded callback) {
    callback.onStyleLoaded(new Style(uri));
  }

  public Marker addMarker(MarkerOptions options) {
    markers.add(options);
    return new Marker();
  }

  public void moveCamera(CameraUpdate update) {
    camera = update;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }
}
