// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.style.layers.CircleLayer (the SDK is not
// served): see Layer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public CircleLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public CircleLayer withFilter(Expression filter) {
        setFilterExpression(filter);
        return this;
    }
}
