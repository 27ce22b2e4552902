/*
 * Gives trip-list and trip-file screens one entry point and delegates almost every call to
 * app.trip.TripManager, SearchService, PinImageLoader or WikivoyageRepository. The more involved
 * flows chain calls together. Saving a place looks up its bounds and creates a trip through
 * TripBoundsHandler, with TripRefreshRunnable adding the country pin on completion. Loading a
 * shared file downloads it and then imports its stream. Refreshing a trip updates it and then
 * refreshes the cached country headers. Nested classes read the tripRepository and tripCache
 * fields directly.
 */
package app.guide;

import android.net.Uri;

import app.guide2.WikivoyageRepository;
import app.hotels.WikidataEnricher;
import app.model.details.PinImage;
import app.model.details.PinImageLoader;
import app.search.SearchPin;
import app.search.SearchService;
import app.trip.TripOverviewPresenter;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import app.files.FileItem;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import util.Pair;
import io.reactivex.rxjava3.functions.Function;

public class TripInteractor  {

     WikivoyageRepository guideStore;
     WikidataEnricher stateRepository;
     TripOverviewPresenter tripCache;
     app.trip.TripManager tripRepository;
     SearchService pinRepository;
    PinImageLoader guideRepository;

    public TripInteractor(app.trip.TripManager tripRepository, TripOverviewPresenter tripCache, PinImageLoader guideRepository, WikivoyageRepository guideStore, SearchService pinRepository, WikidataEnricher stateRepository) {
        this.tripCache = tripCache;
        this.tripRepository = tripRepository;
        this.pinRepository = pinRepository;
        this.guideRepository = guideRepository;
        this.guideStore = guideStore;
        this.stateRepository = stateRepository;
    }

    /**
     * Passes the country-guide download through and emits its progress as State values.
     */
    public Observable<State<Pair<Integer, String>>> searchGuides(String source, String code) {
        return guideStore.downloadCountryGuides(source, code);
    }

    /**
     * Cancels the requests that guideStore has in flight.
     */
    public void clearGuides() {
        guideStore.cancelRequests();
    }

    public Observable<List<SearchPin>> saveTripPins(String name, List<SearchPin> pins) {
        return pinRepository.rankByQuery(name, pins);
    }

    /**
     * Looks up bounds for the place and then runs TripBoundsHandler. That handler stores the
     * bounds on the place, creates the trip using the pair's string as the second argument, and
     * completes only after the country pin has been added.
     */
    public Completable saveTrip(SearchPin place) {
        return pinRepository.lookupBounds(place).flatMapCompletable(new TripBoundsHandler(this, place));
    }

    public List<SearchPin> getAllTrips() {
        return tripRepository.getPlaces();
    }

    public void removeTrip(String fileId) {
        tripRepository.removeTripFile(fileId);
    }

    public Observable<List<FileItem>> getTripHeaders() {
        return tripRepository.getCountryList();
    }

    /**
     * Builds a temporary Pin from the header's trip name, wikidata id and sitelink, so the image
     * is looked up the same way as for a normal pin, scoped by the header's country code.
     */
    public Observable<State<PinImage>> loadPinState(TripHeader pin) {
        return guideRepository.observeImage(new Pin(pin.tripName, pin.tripWikidata, pin.sitelink), pin.countryCode);
    }

    /**
     * Downloads the shared trip to a File, then imports it from a FileInputStream. If the file
     * cannot be opened, the FileNotFoundException fails the Completable.
     */
    public Completable loadFile(Uri path) {
        return tripRepository.downloadSharedTrip(path).flatMapCompletable(new Function<File, CompletableSource>() {
            @Override
            public CompletableSource apply(File file) throws FileNotFoundException {
                return tripRepository.importTrip(new FileInputStream(file));
            }
        });
    }

    public void archiveTrip(String id) {
        tripRepository.archiveTrip(id);
    }

    public Observable<List<TripHeader>> searchTrips(String query) {
        return tripRepository.getSortedTrips(query);
    }

    /**
     * The caches are cleared only after updateTrip completes. If the update fails, the country
     * headers and the saved trip in tripCache are left as they were.
     */
    public Completable refreshTrip(TripHeader pin) {
        return tripRepository.updateTrip(pin).doOnComplete(this::clearCaches);
    }

    /**
     * Refreshes the country headers first and then saves the trip, both on tripCache.
     */
    private void clearCaches() {
        tripCache.refreshCountryHeaders();
        tripCache.saveTrip();
    }

    public void removeHeader(TripHeader pin) {
        tripRepository.deleteTrip(pin);
    }

    public void renameTrip(String fileId, String name) {
        tripRepository.renameTrip(fileId, name);
    }

    public Completable importTrip(InputStream input) {
        return tripRepository.importTrip(input);
    }

    public void removeFile(String file) {
        tripRepository.setDefaultCurrency(file);
    }

    public Completable exportTrip(String file, String targetPath, String newName) {
        return tripRepository.convertAllBudgets(file, targetPath, newName);
    }
}
