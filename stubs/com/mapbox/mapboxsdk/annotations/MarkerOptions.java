// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.annotations.MarkerOptions (the SDK is not
// served): the builder of a marker.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
  private String title;
  private LatLng position;
  private Icon icon;

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions icon(Icon icon) {
    this.icon = icon;
    return this;
  }
}
