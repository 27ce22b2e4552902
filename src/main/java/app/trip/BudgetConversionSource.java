/*
 * Starts an all-trip currency conversion when a Completable is subscribed: it builds a currency
 * pair and hands the rate request to a BudgetConversionCallback that does the rest.
 */
package app.trip;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

class BudgetConversionSource implements CompletableOnSubscribe {

    final TripManager tripManager;
    final String currencyCode;
    final String homeCode;
    final String homeSymbol;

    BudgetConversionSource(TripManager tripManager, String currencyCodeHome, String otherCurrency, String currencySymbolHome) {
        this.tripManager = tripManager;
        this.currencyCode = currencyCodeHome;
        this.homeCode = otherCurrency;
        this.homeSymbol = currencySymbolHome;
    }

    @Override
    public void subscribe(CompletableEmitter completable) {
        // The pair is currencyCode followed by homeCode, e.g. "USD" and "EUR" give "USD_EUR";
        // homeCode holds the otherCurrency constructor argument.
        String currencyPair = currencyCode + "_" + homeCode;

        tripManager.fetchCurrencyRate(currencyPair, new BudgetConversionCallback(this, completable));
    }
}
