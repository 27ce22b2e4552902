// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.style.layers.Layer (the SDK is not served):
// a layer drawing the features of one source, keeping its properties and filter.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) properties.put(value.name, value);
    }

    /** The property by its style-spec name ("icon-image", "text-field"...), or null. */
    public PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }

    public Expression getFilter() {
        return filter;
    }

    void setFilterExpression(Expression filter) {
        this.filter = filter;
    }

    /** Whether the layer draws this feature: it passes the layer's filter, if any. */
    public boolean draws(Feature feature) {
        return filter == null || Boolean.TRUE.equals(filter.evaluate(feature));
    }
}
