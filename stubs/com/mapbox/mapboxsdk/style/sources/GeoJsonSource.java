// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.style.sources.GeoJsonSource (the SDK is
// not served): keeps the features it was given, which the map's layers draw.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private List<Feature> features = new ArrayList<>();

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, new GeoJsonOptions());
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.options = options;
        setGeoJson(features);
    }

    public GeoJsonSource(String id, Feature feature) {
        super(id);
        this.options = new GeoJsonOptions();
        setGeoJson(feature);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        features = featureCollection == null || featureCollection.features() == null
                ? new ArrayList<>() : new ArrayList<>(featureCollection.features());
    }

    public void setGeoJson(Feature feature) {
        features = feature == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(feature));
    }

    /** The features of this source that pass the filter (all of them for a null filter). */
    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> found = new ArrayList<>();
        for (Feature f : features) if (filter == null || Boolean.TRUE.equals(filter.evaluate(f))) found.add(f);
        return found;
    }
}
