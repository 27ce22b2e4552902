package app.guide;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import app.search.SearchPin;
import io.reactivex.rxjava3.core.CompletableSource;
import util.Pair;
import io.reactivex.rxjava3.functions.Function;

// Stores the looked-up bounds on the place, creates the trip from it, then adds the country pin.
class TripBoundsHandler implements Function<Pair<String, LatLngBounds>, CompletableSource> {
    final TripInteractor tripInteractor;
    final SearchPin searchPin;

    TripBoundsHandler(TripInteractor tripInteractor, SearchPin searchPin) {
        this.tripInteractor = tripInteractor;
        this.searchPin = searchPin;
    }

    /**
     * Runs once the bounds lookup yields its pair.
     */
    @Override
    public CompletableSource apply(Pair<String, LatLngBounds> boundsPair) {
        // The bounds are set before createTripFromPlace, so the created trip sees them. The pair's
        // other half is passed as its second argument.
        searchPin.bounds = boundsPair.second;
        return tripInteractor.tripRepository.createTripFromPlace(searchPin, boundsPair.first).doOnComplete(new TripRefreshRunnable(this));
    }
}
