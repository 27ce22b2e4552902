/*
 * Given the WikivoyagePins found for a place, it asks placeLoader.getPinsForPin for the pins of
 * the stored pin. It then maps them through PinFetcherMapper, which marks them with the pin and
 * category id held here.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

class PinFetcher implements Function<List<WikivoyagePin>, ObservableSource<List<Pin>>> {
    final PlaceRepository repository;
    final Pin pin;
    final int categoryId;

    PinFetcher(PlaceRepository repository, Pin currentPin, int categoryId) {
        this.repository = repository;
        this.pin = currentPin;
        this.categoryId = categoryId;
    }

    @Override
    public ObservableSource<List<Pin>> apply(final List<WikivoyagePin> gdPlaces) {
        return repository.placeLoader.getPinsForPin(pin, gdPlaces)
                .map(new PinFetcherMapper(this));
    }
}
