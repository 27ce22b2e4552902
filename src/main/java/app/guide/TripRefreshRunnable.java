/*
 * Completion action for TripBoundsHandler: once the trip is created, it adds the country pin for
 * the handler's place.
 */
package app.guide;

import io.reactivex.rxjava3.functions.Action;

class TripRefreshRunnable implements Action {
    final TripBoundsHandler handler;

    TripRefreshRunnable(TripBoundsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.tripInteractor.tripCache.addCountryPinForCity(handler.searchPin);
    }
}
