/*
 * Second stage of the feature chain. It takes the pins loaded for the query's place and narrows
 * them through placeLoader by the query's place types and name text. It then maps the result
 * through FeatureBuilder, which reads the query back through this loader.
 */
package app.guide;

import com.mapbox.geojson.FeatureCollection;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.List;

import app.pintype.WikivoyageRepository;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

class FeatureLoader implements Function<List<Pin>, ObservableSource<FeatureCollection>> {
    final FeatureQuery query;

    FeatureLoader(FeatureQuery query) {
        this.query = query;
    }

    @Override
    public ObservableSource<FeatureCollection> apply(List<Pin> pins) {
        WikivoyageRepository placeLoader = query.repository.placeLoader;
        FeatureQuery featureQuery = this.query;
        return placeLoader.filterPinsByTypeAndText(pins, featureQuery.placeTypes, featureQuery.name).map(new FeatureBuilder(this));
    }
}
