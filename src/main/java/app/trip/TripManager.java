/*
 * Coordinates trip data: creating trips from searched places, listing and sorting saved trips,
 * importing, downloading shared trips and converting budgets between currencies. Most work is
 * wrapped in RxJava Observables or Completables that run only on subscription. Trip creation flows
 * from createTripFromPlace through a country or city source, a rate request in fetchCurrencyRate
 * and the matching callback, and ends in saveTrip, which puts the header into the shared TripStore
 * and writes it to file storage. The package-private tripFileStore and resources fields are read
 * directly by those helper classes.
 */
package app.trip;

import android.net.Uri;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import analytics.EventLogger;

import app.search.SearchPin;

import app.storage.TripStorage;

import app.trip.store.TripStore;

import cache.GeoCache;

import scheduling.Scheduler;

import app.files.FileItem;

import network.ImageLoader;
import network.ParsedRequest;

import permissions.StoragePermission;

import settings.AppSettings;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TripManager {

    /**
     * The working trip: saveTrip resets it, while updateTrip and importTrip copy other trips into
     * it.
     */
    private TripStore tripDatabase;
    private EventLogger analytics;
    private Scheduler schedulers;
    /**
     * Package-private so BudgetConversionCallback can list, read and save trip files.
     */
    TripStorage tripFileStore;
    private ImageLoader apiClient;
    /**
     * Package-private so the trip callbacks can read the photo size from it.
     */
    GeoCache resources;
    private AppSettings settings;

    public TripManager(TripStore tripDatabase, ImageLoader apiClient, TripStorage tripFileStore, Scheduler schedulers, EventLogger eventLogger,
                       GeoCache resources, AppSettings settings) {
        this.tripDatabase = tripDatabase;
        this.analytics = eventLogger;
        this.apiClient = apiClient;
        this.tripFileStore = tripFileStore;
        this.schedulers = schedulers;
        this.resources = resources;
        this.settings = settings;
    }

    // read from cache/disk get headers

    private static int compareByBudget(TripHeader x, TripHeader y) {
        // Sorts in descending order of total budget: y is compared to x, so a budget of 500 comes
        // before 200.
        return Double.valueOf(y.totalBudget.doubleValue()).compareTo(x.totalBudget.doubleValue());
    }

    private static int compareByLength(TripHeader x, TripHeader y) {
        // Longest trips come first, using the same reversed comparison.
        return Long.valueOf(y.totalDays).compareTo(x.totalDays);
    }

    private static int compareByModified(TripHeader x, TripHeader y) {
        // The most recently modified trips come first.
        return Long.valueOf(y.lastModified).compareTo(x.lastModified);
    }

    private static int compareByName(TripHeader x, TripHeader y) {
        // Ascending, case-sensitive String order by trip name.
        return x.tripName.compareTo(y.tripName);
    }

    private static int compareByDate(TripHeader x, TripHeader y) {
        // trips without a start date go last
        Long date = x.startDate.toEpochDay();
        // Epoch day 0 counts as no date and becomes Long.MAX_VALUE, so such trips sort after every
        // dated trip; the rest sort earliest first.
        if (date == 0) date = Long.MAX_VALUE;
        Long otherDate = y.startDate.toEpochDay();
        if (otherDate == 0) otherDate = Long.MAX_VALUE;
        return date.compareTo(otherDate);
    }

    /**
     * Rescales one trip's money values by factor after a home currency change. The stored rate is
     * divided by factor while budgets are multiplied, e.g. rate 2 with factor 4 gives rate
     * 0.50000, and a budget of 100 becomes 400.
     */
    void convertTripCurrency(TripStore db, BigDecimal factor, String currencyCodeHome, String currencySymbolHome) {

        Currency currency = db.getTripHeader().currency;

        //update header with new currency rate
        currency.currencyRate = currency.currencyRate.divide(factor, 5, BigDecimal.ROUND_HALF_UP);
        currency.currencySymbolHome = currencySymbolHome;
        currency.currencyHome = currencyCodeHome;

        //item budgets are only converted when the local currency is not displayed.
        if(!(currency.isLocalCurrencyDisplayed)) {

            for (OverviewItem item : db.getOverviewItems()) {

                // Pin items convert their budgets through their own method instead of a single
                // multiply.
                if (item instanceof OverviewItemPin) {
                    ((OverviewItemPin) item).reverseConvertBudgets(factor);
                } else {
                    BigDecimal budget = item.getBudget();
                    budget = budget.multiply(factor);
                    item.setBudget(budget);
                }

            }

            // City items are all multiplied by factor, with no special case for pins.
            for (CityData cityData : db.getCities()) {

               for(OverviewItem item : cityData.getAllItems()){
                   BigDecimal budget = item.getBudget();
                   budget = budget.multiply(factor);
                   item.setBudget(budget);
                }

            }
        }

        // The total budget is multiplied even when item budgets are left alone because the local
        // currency is displayed.
        BigDecimal budget = db.getTripHeader().totalBudget;
        budget = budget.multiply(factor);
        db.getTripHeader().totalBudget = budget;
    }

    private List<TripHeader> sortTrips(List<TripHeader> tripHeaders, String sortOn) {

        // A sort key that matches no case, including one with different letter case, leaves the
        // list in its original order, and a null key throws from the string switch.
        switch (sortOn) {
            case "Date":
                Collections.sort(tripHeaders, (x, y) -> compareByDate(x, y));
                break;
            case "Modified":
                Collections.sort(tripHeaders, (x, y) -> compareByModified(x, y));
                break;
            case "Name":
                Collections.sort(tripHeaders, (x, y) -> compareByName(x, y));
                break;
            case "Length":
                Collections.sort(tripHeaders, (x, y) -> compareByLength(x, y));
                break;
            case "Budget":
                Collections.sort(tripHeaders, (x, y) -> compareByBudget(x, y));
                break;
        }
        // The list is sorted in place, and the same instance is returned.
        return tripHeaders;
    }

    public void renameTrip(String oldName, String newName) {
        if (!oldName.equals(newName))
            tripFileStore.removePlace(oldName, newName);
    }

    Currency createCurrency(String localCode, String currencyCodeHome, String currencySymbolHome) {
        try {
            // localCode is used as the country of a Locale with no language; any exception during
            // the lookup or while reading the result falls back to the two-argument home currency.
            java.util.Currency currency = java.util.Currency.getInstance(new Locale("", localCode));
            return new Currency(currency.getCurrencyCode() ,currency.getSymbol() ,currencyCodeHome,currencySymbolHome);
        } catch (Exception e) {
            return new Currency(currencyCodeHome, currencySymbolHome);
        }
    }

    void fetchCurrencyRate(String currencyPair, CurrencyRateCallback callback) {

        // The pair is both the query and the key read back from the response.
        String url = "https://free.currencyconverterapi.com/api/v6/convert?apiKey=YOUR_API_KEY&q="
                + currencyPair + "&compact=ultra";

        apiClient.submit(new ParsedRequest.Builder<>(url, "getCurrencyRate", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject resp) {

                // An empty response object is treated as a rate of "1", so a conversion with it
                // leaves amounts unchanged.
                if (resp.length() == 0) {
                    callback.onSuccess("1");
                } else {
                    // optString returns an empty string when the key is absent; a response
                    // {"USD_EUR":0.9} for pair USD_EUR yields "0.9".
                    String rate = resp.optString(currencyPair);

                    if (!rate.isEmpty()) {
                        callback.onSuccess(rate);
                    } else {
                        // A missing rate is logged and then also reported as "1", so callers never
                        // see an error for it.
                        analytics.logException(new Exception("Currency API limit exceeded?"));
                        callback.onSuccess("1");
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Only request failures reach the callback's onError, with their message passed
                // through.
                callback.onError(error);
            }

        }).disableCache());
    }

    public Completable createTripFromPlace(SearchPin searchPin, String language) {

        // Only COUNTRY pins use the country flow; cities, regions and any other type go through
        // createCityTrip.
        if (searchPin.getType().equals(Pin.PLACE_TYPE.COUNTRY))
            return createCountryTrip(searchPin, language, settings.getCurrencyCode2(), settings.getCurrencySymbol())
                    .flatMapCompletable(header -> saveTrip(header, searchPin));

        // The home currency is read from settings when this method is called, and saveTrip runs
        // once for the single header the source emits.
        return createCityTrip(searchPin, language, settings.getCurrencyCode2(), settings.getCurrencySymbol())
                .flatMapCompletable(header -> saveTrip(header, searchPin));

    }

    public Observable<List<TripHeader>> getSortedTrips(String sortOn) {

        // Reading the headers and sorting them happen on the io scheduler when the Observable is
        // subscribed.
        return Observable.create(new ObservableOnSubscribe<List<TripHeader>>() {

            @Override
            public void subscribe(ObservableEmitter<List<TripHeader>> emitter) {

                List<TripHeader> tripHeaders = tripFileStore.getTripHeaders();
                tripHeaders = sortTrips(tripHeaders, sortOn);

                emitter.onNext(tripHeaders);
                emitter.onComplete();

            }

        }).subscribeOn(schedulers.io());

    }

    private Observable<TripHeader> createCountryTrip(SearchPin searchPin, String language, String currencyCodeHome, String currencySymbolHome) {
        // Observable.create defers all work, including the rate request, until subscription.
        return Observable.create(new CountryTripSource(this, searchPin, currencyCodeHome, currencySymbolHome, language));
    }

    private Observable<TripHeader> createCityTrip(SearchPin searchPin, String language, String currencyCodeHome,
                                                  String currencySymbolHome) {
        return Observable.create(new CityTripSource(this, searchPin, currencyCodeHome, currencySymbolHome, language));
    }

    private Completable saveTrip(TripHeader tripHeader, SearchPin searchPin) {

        return Completable.create(new CompletableOnSubscribe() {

            @Override
            public void subscribe(CompletableEmitter completable) {
                analytics.logMessage("CreatedFile :" + tripHeader.destination + " " + tripHeader.countryCode + " " + tripHeader.tripName + " " +
                        tripHeader.tripWikidata);

                // The name is set before the header is passed to reset and before anything is
                // saved.
                tripHeader.tripName = tripFileStore.getPath(tripHeader.destination);

                tripDatabase.reset(tripHeader);

                // The save reads from tripDatabase rather than from the argument, so the file
                // reflects the state after reset.
                tripFileStore.saveTripPhoto(tripDatabase.getTripHeader(), tripDatabase.toJson(), resources.getPhotoSize());

                // Types other than these three log no action, but the create_trip parameter below
                // is logged for every type.
                if (searchPin.getType().equals(Pin.PLACE_TYPE.COUNTRY))
                    analytics.logAction("create_trip_country");
                else if (searchPin.getType().equals(Pin.PLACE_TYPE.REGION))
                    analytics.logAction("create_trip_region");
                else if (searchPin.getType().equals(Pin.PLACE_TYPE.CITY))
                    analytics.logAction("create_trip_city");

                analytics.logStringParam("create_trip", tripHeader.destination);

                completable.onComplete();
            }
        });
    }

    public Completable updateTrip(TripHeader tripHeader) {

        // No scheduler is set here, so the load runs on whatever thread subscribes.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter completable) {
                // Copies into tripDatabase what loadTripImage returns for this header.
                tripDatabase.copyFrom(tripFileStore.loadTripImage(tripHeader));
                completable.onComplete();
            }
        });

    }

    public Completable convertAllBudgets(String currencyCodeHome, String otherCurrency, String currencySymbolHome) {
        // The arguments go through in order; BudgetConversionSource stores otherCurrency as
        // homeCode, which becomes the trips' new home code.
        return Completable.create(new BudgetConversionSource(this, currencyCodeHome, otherCurrency, currencySymbolHome));
    }

    public void deleteTrip(TripHeader tripHeader) {
        tripFileStore.saveTripHeader(tripHeader);
    }

    /**
     * The stream is not closed here, so the caller keeps ownership. An IOException from decoding
     * propagates out of subscribe().
     */
    public Completable importTrip(InputStream inputStream) {

        return Completable.create(new CompletableOnSubscribe() {

            @Override
            public void subscribe(CompletableEmitter completable) throws IOException {
                analytics.logAction("share_load");
                // tripDatabase is touched only after decoding returns without throwing.
                TripStore imageTripStore = tripFileStore.decodeImage(inputStream, resources.getPhotoSize());

                tripDatabase.copyFrom(imageTripStore);
                completable.onComplete();
            }
        });
    }

    public void setDefaultCurrency(String currencyCodeHome) {
        settings.setCurrencyCode(currencyCodeHome);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setDisplayOptions(boolean cityBox, boolean distanceOption) {
        settings.setOptions(cityBox, distanceOption);
    }


    public void removeTripFile(String fileName) {
        tripFileStore.clearTrip(fileName);
    }

    public void archiveTrip(String fileName) {
        tripFileStore.deleteTrip(fileName);
    }

    public Observable<File> downloadSharedTrip(Uri deepLinkUri) {

        // One inner Observable is built for each permission result, and a denial becomes an
        // immediate error.
        return StoragePermission.request().flatMap(new Function<Boolean, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(Boolean granted) {
                if (granted) {
                    return Observable.create(new ObservableOnSubscribe<File>() {
                        @Override
                        public void subscribe(ObservableEmitter<File> emitter) {
                            // The dynamic link resolves asynchronously, so the emitter is
                            // completed or failed later from these listeners.
                            FirebaseDynamicLinks.getInstance()
                                    .getDynamicLink(deepLinkUri)
                                    .addOnSuccessListener((pendingDynamicLinkData) -> downloadFromUri(emitter, pendingDynamicLinkData))
                                    .addOnFailureListener((exception) -> emitError(emitter, exception))
                            ;
                        }

                        private void downloadFromUri(ObservableEmitter<File> emitter, PendingDynamicLinkData data) {

                            // A null link result is reported with trip_download_failed rather than
                            // the URI error.
                            if (data != null) {
                                StorageReference httpsReference = FirebaseStorage.getInstance().getReferenceFromUrl(data.getLink().toString());

                                try {
                                    // The temp file is named after the link's last path segment
                                    // and placed in the app files directory; deleteOnExit removes
                                    // it when the VM exits.
                                    File file = File.createTempFile(data.getLink().getLastPathSegment(),
                                            "", PinYourTrip.getFilesDir2());
                                    file.deleteOnExit();

                                    // The file is emitted only after the storage download
                                    // succeeds, and the task snapshot is ignored.
                                    httpsReference.getFile(file)
                                            .addOnSuccessListener((taskSnapshot) -> emitFile(emitter, file, taskSnapshot))
                                            .addOnFailureListener((exception) -> emitError(emitter, exception));

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failure to create the file gets the same generic error as
                                    // link and download failures.
                                    emitError(emitter, e);
                                }
                            } else {
                                emitter.onError(new Throwable(resources.getString(R.string.trip_download_failed)));
                            }
                        }

                        private void emitFile(ObservableEmitter<File> emitter, File file, FileDownloadTask.TaskSnapshot complete) {
                            emitter.onNext(file);
                            emitter.onComplete();
                        }

                        private void emitError(ObservableEmitter<File> emitter, Exception e) {
                            // The original exception is dropped, so subscribers receive only the
                            // localized trip_dynamic_uri_failed text.
                            emitter.onError(new Throwable(resources.getString(R.string.trip_dynamic_uri_failed)));
                        }

                    });
                } else {
                    return Observable.error(new Throwable(resources.getString(R.string.trip_dynamic_uri_failed)));
                }
            }
        });
    }

    public List<SearchPin> getPlaces() {
        return resources.getPlaces();
    }

    public Observable<List<FileItem>> getCountryList() {
        // No scheduler is set, so listing and sorting run on the subscribing thread.
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) {
                List<FileItem> list = tripFileStore.listFileItems();
                //look up the country name for each item's code
                for (FileItem file : list) {
                    // Each item's name is replaced by the country name mapped to its code in
                    // resources.
                    String countryName = resources.getCountryNames().get(file.code);
                    file.name = countryName;
                }

                // The items are sorted in ascending order of that looked-up name.
                Collections.sort(list, (x, y) -> x.name.compareTo(y.name));

                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }


    /**
     * Receives results from fetchCurrencyRate: onSuccess gets the rate as a decimal string, which
     * is "1" when no usable rate came back, and onError gets the request's error message.
     */
    public interface CurrencyRateCallback {

        void onSuccess(String response);

        void onError(String error);
    }

}
