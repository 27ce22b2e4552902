/*
 * Applies a fetched currency rate to every stored trip and reports the outcome to a Completable.
 * Each trip file is read, rescaled through convertTripCurrency and saved back before completion is
 * signalled.
 */
package app.trip;

import app.trip.store.TripStore;

import java.io.File;
import java.math.BigDecimal;

import io.reactivex.rxjava3.core.CompletableEmitter;

class BudgetConversionCallback implements TripManager.CurrencyRateCallback {

    final BudgetConversionSource source;
    final CompletableEmitter emitter;

    @Override
    public void onSuccess(String currencyRateToTarget) {
        for (File file : source.tripManager.tripFileStore.listTripFiles()) {
            TripStore db = source.tripManager.tripFileStore.readImage(file);

            // The rate string is parsed as the conversion factor, and homeCode and homeSymbol
            // become each trip's new home currency.
            source.tripManager.convertTripCurrency(db, new BigDecimal(currencyRateToTarget), source.homeCode, source.homeSymbol);

            source.tripManager.tripFileStore.saveTripPhoto(db.getTripHeader(), db.toJson(), source.tripManager.resources.getPhotoSize());
        }

        emitter.onComplete();
    }

    @Override
    public void onError(String error) {
        // The message is wrapped in a plain Throwable, so subscribers see only that text.
        emitter.onError(new Throwable(error));
    }


    BudgetConversionCallback(BudgetConversionSource source, CompletableEmitter emitter) {
        this.source = source;
        this.emitter = emitter;
    }
}
