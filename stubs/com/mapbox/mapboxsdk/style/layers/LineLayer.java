// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.style.layers.LineLayer (the SDK is not
// served): see Layer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public LineLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public LineLayer withFilter(Expression filter) {
        setFilterExpression(filter);
        return this;
    }
}
