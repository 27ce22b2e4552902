/*
 * Built by PlaceRepository.loadTransportPins. It reads the transport pins for the stored pin from
 * localPinStore and maps them through TransportMapper.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.List;

import app.search.SearchPin;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

class TransportQuery implements Function<Pin, ObservableSource<List<SearchPin>>> {
    final PlaceRepository repository;
    final Pin pin;
    final int pinKey;

    TransportQuery(PlaceRepository repository, Pin pin, int pinKey) {
        this.repository = repository;
        this.pin = pin;
        this.pinKey = pinKey;
    }

    @Override
    public ObservableSource<List<SearchPin>> apply(Pin pin) {
        // this.pin is the pin given at construction; the parameter of the same name is not read.
        return repository.localPinStore.getTransportPins(this.pin)
                .map(new TransportMapper(this));
    }
}
