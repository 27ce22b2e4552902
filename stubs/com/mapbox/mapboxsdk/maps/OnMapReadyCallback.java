// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.OnMapReadyCallback (the SDK is not
// served).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
  void onMapReady(MapboxMap mapboxMap);
}
