/*
 * Turns the currency rate answer for a country trip into one TripHeader in COUNTRY mode, always
 * followed by completion.
 */
package app.trip;

import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import io.reactivex.rxjava3.core.ObservableEmitter;

class CountryTripCallback implements TripManager.CurrencyRateCallback {

    final CountryTripSource source;
    final ObservableEmitter<TripHeader> emitter;
    final Currency currency;

    @Override
    public void onError(String error) {

        // Errors never reach subscribers: a failed rate request yields a header with rate "0", so
        // the trip is still created.
        emitter.onNext(new TripHeader(source.place, TripHeader.TripMode.COUNTRY.name(),
                currency.setCurrencyRate("0"),
                source.language, source.tripManager.resources.getPhotoSize()));

        emitter.onComplete();
    }

    @Override
    public void onSuccess(String currencyRate) {

        // On success the rate string from TripManager is stored unchanged, and it is "1" when the
        // service returned no usable value.
        emitter.onNext(new TripHeader(source.place, TripHeader.TripMode.COUNTRY.name(), currency.setCurrencyRate(currencyRate),
                source.language, source.tripManager.resources.getPhotoSize()));

        emitter.onComplete();
    }

    CountryTripCallback(CountryTripSource source, ObservableEmitter<TripHeader> emitter, Currency currency) {
        this.source = source;
        this.emitter = emitter;
        this.currency = currency;
    }
}
