/*
 * First stage of the map-feature chain that PlaceRepository.loadFeatures starts. It holds the
 * repository, pin, key, type list and name text, loads the places for the pin and hands them to
 * FeatureLoader, which reads these fields back.
 */
package app.guide;

import com.mapbox.geojson.FeatureCollection;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

class FeatureQuery implements Function<Pin, ObservableSource<FeatureCollection>> {
    final PlaceRepository repository;
    final Pin pin;
    final int pinKey;
    final List placeTypes;
    final String name;

    FeatureQuery(PlaceRepository repository, Pin pin, int pinKey, List placeTypes, String name) {
        this.repository = repository;
        this.pin = pin;
        this.pinKey = pinKey;
        this.placeTypes = placeTypes;
        this.name = name;
    }

    @Override
    public ObservableSource<FeatureCollection> apply(Pin cityPin) {
        // The load uses the pin given at construction; the cityPin argument is not read.
        return repository.loadPlaces(pin, pinKey)
                .flatMap(new FeatureLoader(this));
    }
}
