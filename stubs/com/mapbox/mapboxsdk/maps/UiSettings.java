// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.UiSettings (the SDK is not served):
// the gesture switches and ornaments of a map.
package com.mapbox.mapboxsdk.maps;

/**
 * Only records the switches and margins; unlike the SDK, no gesture or ornament of the map view
 * changes.
 */
public final class UiSettings {
  private boolean scrollGesturesEnabled = true;
  private boolean zoomGesturesEnabled = true;
  private boolean rotateGesturesEnabled = true;
  private boolean tiltGesturesEnabled = true;
  private boolean compassEnabled = true;
  private final int[] logoMargins = new int[4];
  private final int[] attributionMargins = new int[4];

  public void setAllGesturesEnabled(boolean enabled) {
    scrollGesturesEnabled = enabled;
    zoomGesturesEnabled = enabled;
    rotateGesturesEnabled = enabled;
    tiltGesturesEnabled = enabled;
  }

  public void setRotateGesturesEnabled(boolean enabled) {
    rotateGesturesEnabled = enabled;
  }

  public void setTiltGesturesEnabled(boolean enabled) {
    tiltGesturesEnabled = enabled;
  }

  public void setCompassEnabled(boolean enabled) {
    compassEnabled = enabled;
  }

  public void setLogoMargins(int left, int top, int right, int bottom) {
    logoMargins[0] = left;
    logoMargins[1] = top;
    logoMargins[2] = right;
    logoMargins[3] = bottom;
  }

  public void setAttributionMargins(int left, int top, int right, int bottom) {
    attributionMargins[0] = left;
    attributionMargins[1] = top;
    attributionMargins[2] = right;
    attributionMargins[3] = bottom;
  }

  public int getAttributionMarginLeft() {
    return attributionMargins[0];
  }
}
