// Stand-in for com.mapbox.mapboxsdk.maps.MapView (the Mapbox Maps SDK is not served): a plain
// FrameLayout where the map would render. The bindings only hold it.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private MapboxMap map;

  public void getMapAsync(OnMapReadyCallback callback) {
    if (map == null) {
      map = new MapboxMap();
    }
    callback.onMapReady(map);
  }
}
