// Stand-in for com.mapbox.mapboxsdk.maps.MapView (the Mapbox Maps SDK is not served): a plain
// FrameLayout where the map would render (a plain placeholder background); its map is ready after
// the current work of the main thread, and a tap on the view reaches the map's click listeners.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDA));
  }

  private MapboxMap map;
  private boolean destroyed;

  public void getMapAsync(OnMapReadyCallback callback) {
    if (map == null) {
      map = new MapboxMap(this);
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!destroyed) {
        callback.onMapReady(map);
      }
    });
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onStart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onLowMemory() {
  }

  public void onDestroy() {
    destroyed = true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP && map != null) {
      map.onTap(new PointF(event.getX(), event.getY()));
    }
    return true;
  }
}
