// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.MapboxMap (the SDK is not served): the
// map of a MapView, keeping its style (sources, layers, images), markers and camera; it answers
// queryRenderedFeatures from the features its layers hold near a point (nearest first), and passes taps on the view
// to its click listeners.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MapboxMap {
  /** How near (in pixels) to a tap a drawn feature counts as under it. */
  private static final float TOUCH_RADIUS = 24f;

  private final UiSettings uiSettings = new UiSettings();
  private final List<MarkerOptions> markers = new ArrayList<>();
  private final List<OnMapClickListener> clickListeners = new ArrayList<>();
  private final MapView view;
  private final Projection projection = new Projection(this);
  private LocationComponent locationComponent;
  private CameraPosition camera = CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 0).getCameraPosition(0, 0, 512);
  private Style style;

  MapboxMap(MapView view) {
    this.view = view;
  }

  int width() {
    return view == null ? 0 : view.getWidth();
  }

  int height() {
    return view == null ? 0 : view.getHeight();
  }

  double tileSize() {
    return 512 * (view == null ? 1 : view.getResources().getDisplayMetrics().density);
  }

  /** Loads the style like the SDK does, after the current work of the main thread. */
  public void setStyle(String uri, Style.OnStyleLoaded callback) {
    Style loading = new Style(uri);
    new Handler(Looper.getMainLooper()).post(() -> {
      style = loading;
      callback.onStyleLoaded(loading);
    });
  }

  /** The style once it has loaded, else null. */
  public Style getStyle() {
    return style;
  }

  public Marker addMarker(MarkerOptions options) {
    markers.add(options);
    return new Marker();
  }

  public void moveCamera(CameraUpdate update) {
    camera = update.getCameraPosition(width(), height(), tileSize());
  }

  /** The stand-in has no animation: the camera is where the animation would end. */
  public void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  public Projection getProjection() {
    return projection;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public LocationComponent getLocationComponent() {
    if (locationComponent == null) {
      locationComponent = new LocationComponent();
    }
    return locationComponent;
  }

  public void addOnMapClickListener(OnMapClickListener listener) {
    clickListeners.add(listener);
  }

  /** A tap on the map view at this pixel: the listeners are asked in turn until one handles it. */
  void onTap(PointF point) {
    LatLng position = projection.fromScreenLocation(point);
    for (OnMapClickListener listener : new ArrayList<>(clickListeners)) {
      if (listener.onMapClick(position)) {
        return;
      }
    }
  }

  /**
   * The features drawn near the pixel by the given layers (all layers when none are named), top
   * layer first; a layer draws the features of its GeoJSON source that pass its filter.
   */
  public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
    List<Feature> found = new ArrayList<>();
    if (style == null) {
      return found;
    }
    List<Layer> layers = style.getLayers();
    for (int i = layers.size() - 1; i >= 0; i--) {
      Layer layer = layers.get(i);
      if (layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId())) {
        continue;
      }
      Source source = style.getSource(layer.getSourceId());
      if (!(source instanceof GeoJsonSource)) {
        continue;
      }
      for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(null)) {
        if (layer.draws(feature) && gap(feature.geometry(), point) <= TOUCH_RADIUS) {
          found.add(feature);
        }
      }
    }
    // The feature drawn under the finger's centre first, as its icon covers the ones beside it.
    found.sort(java.util.Comparator.comparingDouble(f -> gap(f.geometry(), point)));
    return found;
  }

  /** The distance in pixels from the point to the geometry drawn. */
  private double gap(Geometry geometry, PointF point) {
    if (geometry instanceof Point) {
      PointF p = pixel((Point) geometry);
      return Math.hypot(p.x - point.x, p.y - point.y);
    }
    List<List<Point>> lines = new ArrayList<>();
    if (geometry instanceof LineString) {
      lines.add(((LineString) geometry).coordinates());
    } else if (geometry instanceof MultiLineString) {
      lines.addAll(((MultiLineString) geometry).coordinates());
    }
    double gap = Double.MAX_VALUE;
    for (List<Point> line : lines) {
      for (int i = 0; i + 1 < line.size(); i++) {
        gap = Math.min(gap, distance(point, pixel(line.get(i)), pixel(line.get(i + 1))));
      }
    }
    return gap;
  }

  private PointF pixel(Point p) {
    return projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
  }

  private static double distance(PointF p, PointF a, PointF b) {
    double dx = b.x - a.x, dy = b.y - a.y;
    double len = dx * dx + dy * dy;
    double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
    return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
  }

  public interface OnMapClickListener {
    boolean onMapClick(LatLng point);
  }
}
