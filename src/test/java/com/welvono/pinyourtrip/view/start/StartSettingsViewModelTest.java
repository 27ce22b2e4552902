/*
 * Tests StartViewModel and SettingsViewModel directly over a DetailsModule whose files live in
 * temporary folders that the rule makes anew for each test. tokyoTrip builds an in-memory trip
 * that the tests either save through the file storage or serialize into an import stream. Work
 * that the view models do off the main thread is waited for by sleeping and then idling the main
 * looper, which runs whatever was posted back.
 */
package com.welvono.pinyourtrip.view.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import analytics.FirebaseEventLogger;
import api.ApiConfig;
import app.details.DetailsModule;
import app.search.SearchPin;
import app.storage.TripFileStorage;
import app.trip.store.TripStore;
import app.trip.store.TripStoreImpl;
import cache.LocalCache;
import network.DefaultImageLoader;
import settings.SharedPrefsSettings;
import time.TimeProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Import and home-currency rules of the start screen's view models, over the module as PinYourTrip builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PinYourTrip.class)
public class StartSettingsViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TripFileStorage fileStorage;
    private DetailsModule module;

    @Before
    public void setUp() throws Exception {
        // Separate temporary folders serve as the files and cache directories, so trips saved here
        // stay apart from the app's own directories and from other tests.
        fileStorage = new TripFileStorage(folder.newFolder(), folder.newFolder());
        module = new DetailsModule(new TripStoreImpl(), new ApiConfig("LiveV5"), new DefaultImageLoader(folder.newFolder()),
                fileStorage, new TimeProvider(), new LocalCache(),
                new FirebaseEventLogger(RuntimeEnvironment.getApplication()), new SharedPrefsSettings());
    }

    /** A Tokyo trip planned in dollars: 150 yen per dollar, 100 dollars in total, 10 on the transport there. */
    private static TripStore tokyoTrip() {
        SearchPin tokyo = new SearchPin("Tokyo", "city", new LatLng(35.68, 139.69), "Tokyo", "Q1490",
                Pin.PLACE_TYPE.CITY, "jp", new ArrayList<>(), 0);
        // The city's bounds are the box spanned by the two included corners.
        tokyo.bounds = new LatLngBounds.Builder().include(new LatLng(35.5, 139.5)).include(new LatLng(35.9, 139.9)).build();
        TripHeader header = new TripHeader(tokyo, "SINGLE_CITY",
                new Currency("JPY", "¥", new BigDecimal("150"), false, "USD", "$"), "R1543125", 1);
        header.tripName = "My Tokyo Trip";
        header.totalBudget = new BigDecimal("100");
        TripStore store = new TripStoreImpl();
        // reset installs the header before any pin is added; the pins take their ids from that
        // header's counters.
        store.reset(header);
        store.getCountryData().addPin(new OverviewItemPin(header.nextItemId(), "Tokyo", tokyo.position,
                header.nextPinId(), "Q1490", Pin.PLACE_TYPE.CITY, header.getRunningItemID()));
        // The transport into Tokyo.
        store.getOverviewItems().get(0).setBudget(new BigDecimal("10"));
        // The store holds one Tokyo pin and a 10-dollar budget on the first overview item, on top
        // of the header's 100 in total.
        return store;
    }

    @Test
    public void theLoadedTripListReachesTheObservers() throws Exception {
        TripStore trip = tokyoTrip();
        // Writes the trip into the temporary storage, which is where the view models look for
        // saved trips.
        fileStorage.saveTripPhoto(trip.getTripHeader(), trip.toJson(), 1);
        StartViewModel viewModel = new StartViewModel(module);
        List<Integer> seen = new ArrayList<>();
        // Every state is recorded because LiveData keeps only the last value, and READY must be
        // seen even if a later update follows it.
        viewModel.state.observeForever(state -> seen.add(state.trips.getState()));

        viewModel.initState("Name");
        // Polls for up to 100 rounds of 50 ms, about five seconds; each idle runs the main-thread
        // tasks posted by the background read.
        for (int i = 0; i < 100 && !seen.contains(State.READY); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The list is read on the io scheduler; the result is posted back on the main thread.
        assertTrue(seen.contains(State.READY));
        assertEquals("My Tokyo Trip", viewModel.state.getValue().trips.getResult().get(0).tripName);
    }

    @Test
    public void aTripFromANewerAppVersionIsRefused() {
        TripStore trip = tokyoTrip();
        // An import file is the header's JSON, written with a version code one above the running
        // app's, then the trip's JSON, each ending in a newline.
        String file = trip.getTripHeader().toJson(PinYourTrip.getVersionCode() + 1) + "\n" + trip.toJson() + "\n";
        StartViewModel viewModel = new StartViewModel(module);
        viewModel.initState("Modified");

        viewModel.importTrip(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));
        // A single idle of the main looper, with no sleep loop, must be enough to deliver both the
        // error and the cleared busy flag.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("This trip was created by a higher app version. Please update via Google Play",
                viewModel.errorMessage.getValue());
        // After the refusal the busy flag must be false again, not left set.
        assertFalse(viewModel.busyState.getValue());
    }

    @Test
    public void aHomeCurrencyChangeConvertsEveryTripAtTheNewRate() throws Exception {
        TripStore trip = tokyoTrip();
        fileStorage.saveTripPhoto(trip.getTripHeader(), trip.toJson(), 1);
        SettingsViewModel viewModel = new SettingsViewModel(module);

        viewModel.changeCurrency("USD", "EUR", "€");
        // Polls while the update's state is still 1, for up to 200 rounds of 50 ms, about ten
        // seconds.
        for (int i = 0; i < 200 && viewModel.currencyUpdate.getValue().currencyState.getState() == 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("EUR", viewModel.currencyUpdate.getValue().currencyState.getResult());
        // The converted trip is read back from the saved file, so the checks cover what was
        // written and not only what is held in memory.
        TripStore converted = fileStorage.readImage(fileStorage.getTripFile("My Tokyo Trip"));
        Currency currency = converted.getTripHeader().currency;
        assertEquals("EUR", currency.currencyHome);
        assertEquals("€", currency.currencySymbolHome);
        // USD_EUR is 0.925926: yen per euro is 150 / 0.925926, and every amount is multiplied by it.
        assertEquals(new BigDecimal("161.99999"), currency.currencyRate);
        // assertEquals on BigDecimal also compares scale, so the result must keep the rate's six
        // decimals: 100 × 0.925926 = 92.592600.
        assertEquals(new BigDecimal("92.592600"), converted.getTripHeader().totalBudget);
        // The first overview item's budget of 10 becomes 10 × 0.925926 = 9.259260, again with six
        // decimals.
        assertEquals(new BigDecimal("9.259260"), converted.getOverviewItems().get(0).getBudget());
    }
}
