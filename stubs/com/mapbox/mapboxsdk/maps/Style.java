// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.Style (the SDK is not served): the
// style a map loaded, known by its URI, holding the sources, layers (bottom to top) and images the
// code adds, which is what the map would draw.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps sources, layers and images in plain Java collections and draws nothing, the order of the
 * layer list standing for the drawing order from bottom to top.
 */
public class Style {
    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void addImage(String name, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        addImage(name, bitmap);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void addSource(Source source) {
        // A repeated id throws IllegalStateException here, where the SDK throws its
        // CannotAddSourceException.
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    /** A source still used by a layer is not removed. */
    public boolean removeSource(String id) {
        for (Layer layer : layers) if (id.equals(layer.getSourceId())) return false;
        return sources.remove(id) != null;
    }

    public void addLayer(Layer layer) {
        add(layers.size(), layer);
    }

    public void addLayerAbove(Layer layer, String above) {
        Layer other = getLayer(above);
        add(other == null ? layers.size() : layers.indexOf(other) + 1, layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        Layer other = getLayer(below);
        add(other == null ? layers.size() : layers.indexOf(other), layer);
    }

    private void add(int index, Layer layer) {
        // Here too IllegalStateException stands where the SDK throws CannotAddLayerException.
        if (getLayer(layer.getId()) != null) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) if (layer.getId().equals(id)) return layer;
        return null;
    }

    /** The layers from bottom to top. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public boolean removeLayer(String id) {
        return layers.remove(getLayer(id));
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
