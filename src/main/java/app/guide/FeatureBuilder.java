/*
 * Turns the pins that FeatureLoader has filtered into a GeoJSON FeatureCollection for the map. It
 * first passes the whole list to guideCache.markPinsSet with the query's pin and key.
 */
package app.guide;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Function;

class FeatureBuilder implements Function<List<Pin>, FeatureCollection> {
    final FeatureLoader loader;

    FeatureBuilder(FeatureLoader loader) {
        this.loader = loader;
    }

    @Override
    public FeatureCollection apply(final List<Pin> gdPlaces) {
        List<Feature> features = new ArrayList<>();
        FeatureQuery query = loader.query;
        // This call runs before the loop, so the isSet check below reads each pin's flag as it
        // stands after the call.
        query.repository.guideCache.markPinsSet(query.pin, query.pinKey, gdPlaces);
        for (Pin pin : gdPlaces) {
            if (!pin.isSet && !pin.isLocationEmpty()) {
                features.add(pin.toFeature("WikivoyagePin"));
            }
        }

        return FeatureCollection.fromFeatures(features);
    }
}
