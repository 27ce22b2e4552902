/*
 * Built by PlaceRepository.loadSortedPins after the pin resolves. It loads places for the stored
 * pin and key, then maps them through SortedPinMapper, which reads this query's repository, pin
 * and key.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.List;

import app.search.SearchPin;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

class SortedPinQuery implements Function<Pin, ObservableSource<List<SearchPin>>> {
    final PlaceRepository repository;
    final Pin pin;
    final int pinKey;

    SortedPinQuery(PlaceRepository repository, Pin pin, int pinKey) {
        this.repository = repository;
        this.pin = pin;
        this.pinKey = pinKey;
    }

    @Override
    public ObservableSource<List<SearchPin>> apply(Pin currentPin) {
        return repository.loadPlaces(pin, pinKey)
                .map(new SortedPinMapper(this));
    }
}
