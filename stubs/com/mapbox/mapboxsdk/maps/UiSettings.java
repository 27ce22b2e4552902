// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.UiSettings (the SDK is not served):
// the gesture switches of a map.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
  private boolean scrollGesturesEnabled = true;
  private boolean zoomGesturesEnabled = true;
  private boolean rotateGesturesEnabled = true;
  private boolean tiltGesturesEnabled = true;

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
}
