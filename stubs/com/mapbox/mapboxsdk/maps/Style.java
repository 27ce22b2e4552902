// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.Style (the SDK is not served): the
// style a map loaded, known by its URI.
package com.mapbox.mapboxsdk.maps;

public class Style {
  private final String uri;

  Style(String uri) {
    this.uri = uri;
  }

  public interface OnStyleLoaded {
    void onStyleLoaded(Style style);
  }
}
