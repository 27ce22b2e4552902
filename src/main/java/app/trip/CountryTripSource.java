/*
 * Builds a country trip header on subscription by resolving the country's currency and requesting
 * the home-to-local rate; CountryTripCallback emits the result.
 */
package app.trip;

import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import app.search.SearchPin;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

class CountryTripSource implements ObservableOnSubscribe<TripHeader> {

    final TripManager tripManager;
    final SearchPin place;
    final String homeCode;
    final String homeSymbol;
    final String language;

    CountryTripSource(TripManager tripManager, SearchPin searchPin, String currencyCodeHome, String currencySymbolHome, String language) {
        this.tripManager = tripManager;
        this.place = searchPin;
        this.homeCode = currencyCodeHome;
        this.homeSymbol = currencySymbolHome;
        this.language = language;
    }

    @Override
    public void subscribe(ObservableEmitter<TripHeader> emitter) {
        // Unlike CityTripSource there is no fixed-currency override here, so the currency always
        // comes from createCurrency.
        Currency currency = tripManager.createCurrency(place.lowerName, homeCode, homeSymbol);
        // The pair format must match the key fetchCurrencyRate reads from the response, e.g.
        // "GBP_EUR".
        String currencyPair = homeCode + "_" + currency.currencyLocal;

        tripManager.fetchCurrencyRate(currencyPair, new CountryTripCallback(this, emitter, currency));
    }
}
