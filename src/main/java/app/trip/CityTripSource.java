/*
 * Builds the header for a city or region trip when its Observable is subscribed. It picks the trip
 * mode from the place type, resolves the local currency, and asks TripManager for the
 * home-to-local rate, leaving the emission to CityTripCallback.
 */
package app.trip;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import app.search.SearchPin;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

class CityTripSource implements ObservableOnSubscribe<TripHeader> {

    final TripManager tripManager;
    final SearchPin place;
    final String homeCode;
    final String homeSymbol;
    final String language;

    CityTripSource(TripManager tripManager, SearchPin searchPin, String currencyCodeHome, String currencySymbolHome, String language) {
        this.tripManager = tripManager;
        this.place = searchPin;
        this.homeCode = currencyCodeHome;
        this.homeSymbol = currencySymbolHome;
        this.language = language;
    }

    @Override
    public void subscribe(ObservableEmitter<TripHeader> emitter) {
        //make a currency rate request for a city or region pin.

        TripHeader.TripMode tripMode;

        // Only CITY places get SINGLE_CITY; every other type becomes REGION.
        if (place.getType().equals(Pin.PLACE_TYPE.CITY)) {
            tripMode = TripHeader.TripMode.SINGLE_CITY;
        } else {
            tripMode = TripHeader.TripMode.REGION;
        }

        Currency currency;

        //these two places get a fixed HKD currency instead of the one from their region code.
        if (place.wikidata.equals("Q14773") | place.wikidata.equals("Q8646")) {
            currency = new Currency("HKD","$");
        } else {
            // createCurrency falls back to a currency built from the home code and symbol alone
            // when the lookup for lowerName fails.
            currency = tripManager.createCurrency(place.lowerName, homeCode, homeSymbol);
        }

        // The home code comes first, e.g. home "EUR" and local "JPY" give "EUR_JPY", which is also
        // the key read back from the rate response.
        String currencyPair = homeCode + "_" + currency.currencyLocal;


        tripManager.fetchCurrencyRate(currencyPair, new CityTripCallback(this, emitter, tripMode, currency));
    }
}
