/*
 * Drives trip creation and the trip list through the TripInteractor that DetailsModule's guide
 * presenter provides. It is built over fresh temporary folders, with settings whose home currency
 * is USD. One test turns a searched city into saved trip files and reads back the stored header.
 * The other writes headers directly and checks each sort order of the list. Background saves are
 * awaited by idling the main looper and polling the trips folder, with a cap so that a test fails
 * rather than hangs.
 */
package app.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.FirebaseEventLogger;
import api.ApiConfig;
import app.details.DetailsModule;
import app.guide.TripInteractor;
import app.search.SearchPin;
import app.storage.TripFileStorage;
import app.trip.store.TripStoreImpl;
import cache.LocalCache;
import io.reactivex.rxjava3.observers.TestObserver;
import network.DefaultImageLoader;
import settings.SharedPrefsSettings;
import start.StartDriver;
import time.TimeProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Trip creation and the trip list, through the module as PinYourTrip builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PinYourTrip.class)
public class TripManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so tests can read and write trip files in the same folders the interactor uses.
     */
    private TripFileStorage fileStorage;
    private TripInteractor trips;

    @Before
    public void setUp() throws Exception {
        // Two separate temporary folders, which the TemporaryFolder rule deletes after each test.
        fileStorage = new TripFileStorage(folder.newFolder(), folder.newFolder());
        SharedPrefsSettings settings = new SharedPrefsSettings();
        // Set before the module is built, so saved trips carry USD as their home currency.
        settings.setCurrencyCode("USD");
        trips = new DetailsModule(new TripStoreImpl(), new ApiConfig("LiveV5"), new DefaultImageLoader(folder.newFolder()),
                fileStorage, new TimeProvider(), new LocalCache(),
                new FirebaseEventLogger(RuntimeEnvironment.getApplication()), settings).getGuidePresenter();
    }

    /**
     * Waits up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so
     * results posted to it are delivered. It then fails unless the observer completed without
     * error.
     */
    private static void settle(TestObserver<?> observer) throws InterruptedException {
        for (int i = 0; i < 200 && !observer.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors().assertComplete();
    }

    @Test
    public void aSearchedCityBecomesATripFileWithNominatimBoundsAndTheRate() throws Exception {
        // The search takes the existing trips into account; the first result is the city used
        // below.
        SearchPin paris = trips.saveTripPins("Paris", trips.getAllTrips()).blockingFirst().get(0);
        assertEquals("Paris", paris.name);

        // Saving the same pin twice must yield two trips, with the second name taking the suffix "
        // 2".
        settle(trips.saveTrip(paris).test());
        settle(trips.saveTrip(paris).test());
        // Trip files are written in the background, so the folder is polled for up to about ten
        // seconds before it is read.
        for (int i = 0; i < 200 && !StartDriver.tripsSaved(fileStorage.getTripsDir()); i++) {
            Thread.sleep(50);
        }

        List<String> names = new ArrayList<>();
        for (TripHeader header : fileStorage.getTripHeaders()) names.add(header.tripName);
        // Sorted because the order of headers read from the folder is not fixed.
        names.sort(null);
        assertEquals(Arrays.asList("My Paris Trip", "My Paris Trip 2"), names);

        TripHeader header = fileStorage.readTripHeader(fileStorage.getTripFile("My Paris Trip"));
        assertTrue(header.isSingleCity());
        assertEquals("R7444", header.osmId);
        assertEquals(48.8156, header.bounds.getLatSouth(), 1e-9);
        assertEquals(48.9022, header.bounds.getLatNorth(), 1e-9);
        assertEquals(2.2241, header.bounds.getLonWest(), 1e-9);
        assertEquals(2.4699, header.bounds.getLonEast(), 1e-9);
        assertEquals("EUR", header.currency.currencyLocal);
        assertEquals("USD", header.currency.currencyHome);
        // USD_EUR from the converter: 1 / 1.08, rounded to six places.
        assertEquals(new BigDecimal("0.925926"), header.currency.currencyRate);
    }

    /**
     * Writes a trip header straight to storage with the given fields, then sets the trip file's
     * modification time. That must come after the write, since writing the file would move its
     * time again.
     */
    private void saveHeader(String name, String budget, long days, LocalDate start, long modified) {
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(0, 0)).include(new LatLng(1, 1)).build();
        TripHeader header = new TripHeader(new SearchPin(name, "Q0", name, "xx", bounds, new ArrayList<>()),
                "COUNTRY", new Currency(), "", 1);
        header.tripName = name;
        header.totalBudget = new BigDecimal(budget);
        header.totalDays = days;
        header.startDate = start;
        fileStorage.saveTripPhoto(header, "", 1);
        new File(fileStorage.getTripsDir(), name + ".trip").setLastModified(modified);
    }

    /**
     * Collects trip names in the order the search returns them for the given sort key.
     */
    private List<String> sorted(String order) {
        List<String> names = new ArrayList<>();
        for (TripHeader header : trips.searchTrips(order).blockingFirst()) names.add(header.tripName);
        return names;
    }

    @Test
    public void theTripListIsSortedByEachOrder() {
        saveHeader("athens", "50", 9, LocalDate.of(2024, 6, 1), 1_000_000L);
        saveHeader("Zurich", "200", 1, LocalDate.ofEpochDay(0), 3_000_000L);
        saveHeader("Berlin", "100", 7, LocalDate.of(2024, 3, 1), 2_000_000L);

        // Name order is case-sensitive: uppercase letters sort before lowercase, so "athens"
        // follows "Zurich".
        assertEquals(Arrays.asList("Berlin", "Zurich", "athens"), sorted("Name"));
        // Budget sorts from largest to smallest: 200, 100, 50.
        assertEquals(Arrays.asList("Zurich", "Berlin", "athens"), sorted("Budget"));
        // Length also runs longest first: 9, 7 and 1 days.
        assertEquals(Arrays.asList("athens", "Berlin", "Zurich"), sorted("Length"));
        // A trip without a start date goes last.
        assertEquals(Arrays.asList("Berlin", "athens", "Zurich"), sorted("Date"));
        // Modified runs newest first: 3,000,000 ms, then 2,000,000, then 1,000,000.
        assertEquals(Arrays.asList("Zurich", "Berlin", "athens"), sorted("Modified"));
    }
}
