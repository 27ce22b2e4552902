/*
 * Embedded Mapbox map that centres on one pin with a red marker, draws further pins in yellow, and
 * lets a lock button toggle its gestures. showPin fetches the map and loads the style
 * asynchronously, and only when the style is ready does showPinsOnMap place markers and store the
 * map. After that, setPins adds markers at once instead of only keeping the list. scrollLocked is
 * shared by the lock button and dispatchTouchEvent.
 */
package com.welvono.pinyourtrip.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.List;

public class MapViewEmbedded extends MapView {

  private IconFactory iconFactory;

  private List<Pin> pins;
  private MapboxMap map;
  private boolean scrollLocked;

  public MapViewEmbedded(Context context, AttributeSet attrs) {
    super(context, attrs);
    iconFactory = IconFactory.getInstance(getContext());
    pins = new ArrayList<>();
  }

  public void setPins(List<Pin> pins) {
    // Before the map is stored the list is only kept for showPinsOnMap; afterwards its markers are
    // added on top of any existing ones, which are not cleared.
    this.pins = pins;
    if (map != null) {
      for (Pin pin : pins) {
        map.addMarker(new MarkerOptions().title(pin.name).position(pin.position).icon(iconFactory.fromResource(R.drawable.pin_yellow)));
      }
    }
  }

  // While the map is unlocked, keep the parent from stealing the touch gestures.
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The flag is true after an odd number of button taps, which is when the map's gestures are
    // enabled.
    if (scrollLocked) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }

    return super.dispatchTouchEvent(ev);
  }

  public void showPin(Pin pin, int zoomLevel) {
    getMapAsync(map -> loadStyle(pin, zoomLevel, map));
  }

  private void loadStyle(Pin pin, int zoomLevel, MapboxMap map) {
    map.setStyle("mapbox://styles/mapbox/streets-v11", style -> showPinsOnMap(map, pin, zoomLevel, style));
  }

  private void showPinsOnMap(MapboxMap map, Pin pin, int zoomLevel, Style style) {
    // Looked up in the whole window's view tree, so the screen holding this map needs a
    // MaterialButton with id lock_scroll.
    getRootView().findViewById(R.id.lock_scroll).setOnClickListener((view) -> toggleScrollLock(map, view));

    map.moveCamera(CameraUpdateFactory.newLatLngZoom(pin.position, zoomLevel));

    map.addMarker(new MarkerOptions().position(pin.position).icon(iconFactory.fromResource(R.drawable.pin_red)));
    if (!pins.isEmpty()) {
      for (Pin posePin : pins) {
        map.addMarker(new MarkerOptions().title(posePin.name).position(posePin.position).icon(iconFactory.fromResource(R.drawable.pin_yellow)));
      }
    }

    // Stored only after the markers are drawn, so a list set earlier is drawn here once and later
    // lists go straight through setPins.
    this.map = map;
  }

  private void toggleScrollLock(MapboxMap map, View view) {
    if (scrollLocked) {
      ((MaterialButton) getRootView().findViewById(R.id.lock_scroll)).setIconResource(R.drawable.ic_lock);
      map.getUiSettings().setAllGesturesEnabled(false);
    }
    else {
      ((MaterialButton) getRootView().findViewById(R.id.lock_scroll)).setIconResource(R.drawable.ic_unlock);
      map.getUiSettings().setAllGesturesEnabled(true);
      map.getUiSettings().setTiltGesturesEnabled(false);
      map.getUiSettings().setRotateGesturesEnabled(false);
    }
    // The flag is read before it flips: a tap while false enables gestures except tilt and rotate
    // and sets it true; a tap while true disables all gestures and sets it false.
    scrollLocked = !scrollLocked;
  }
}
