/*
 * Checks that the country route optimiser keeps the chosen first and last cities and orders the
 * ones between them by distance. A DetailsModule is built over temporary folders and its store is
 * reset to a France trip. Four cities are pinned through the map presenter, and a
 * TripOverviewViewModel is loaded from the module. Submitting the two ends then replaces the view
 * model's state in the background. The test polls for that new state and checks the pin order. It
 * also waits for the background picture saves to finish before the temporary folder is removed.
 */
package app.trip.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.FirebaseEventLogger;
import api.ApiConfig;
import app.details.DetailsModule;
import app.guide.TripOverviewManager;
import app.overview.OverviewState;
import app.search.SearchPin;
import app.storage.TripFileStorage;
import app.trip.store.TripStoreImpl;
import cache.LocalCache;
import network.DefaultImageLoader;
import settings.SharedPrefsSettings;
import time.TimeProvider;

@RunWith(RobolectricTestRunner.class)
public class TripOverviewViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theCountryRouteKeepsStartAndEndAndOrdersTheStopsBetween() throws Exception {
        // The module as PinYourTrip.onCreate builds it, with a France trip in its store.
        TripStoreImpl store = new TripStoreImpl();
        File cacheDir = folder.newFolder();
        TripFileStorage storage = new TripFileStorage(folder.newFolder(), cacheDir);
        DetailsModule module = new DetailsModule(store, new ApiConfig("LiveV5"),
                new DefaultImageLoader(cacheDir), storage,
                new TimeProvider(), new LocalCache(),
                new FirebaseEventLogger(RuntimeEnvironment.getApplication()), new SharedPrefsSettings());
        // The box only has to contain the four cities pinned below.
        LatLngBounds france = new LatLngBounds.Builder().include(new LatLng(41.3, -5.2)).include(new LatLng(51.1, 9.6)).build();
        store.reset(new TripHeader(new SearchPin("France", "Q142", "France", "FR", france, new ArrayList<>()),
                "COUNTRY", new Currency("EUR", "€", "EUR", "€"), "1403916", 1));

        TripOverviewManager manager = module.getMapPresenter();
        // Pins are added out of route order, with Nice second, so the expected order can only come
        // from the optimiser.
        manager.createPin(new Pin("Paris", new LatLng(48.8566, 2.3522), "Q90", Pin.PLACE_TYPE.CITY), "Test");
        manager.createPin(new Pin("Nice", new LatLng(43.7102, 7.262), "Q33959", Pin.PLACE_TYPE.CITY), "Test");
        manager.createPin(new Pin("Geneva", new LatLng(46.2044, 6.1432), "Q71", Pin.PLACE_TYPE.CITY), "Test");
        manager.createPin(new Pin("Lyon", new LatLng(45.764, 4.8357), "Q456", Pin.PLACE_TYPE.CITY), "Test");

        TripOverviewViewModel viewModel = new TripOverviewViewModel(module);
        viewModel.load();
        // Kept to detect the update: the loop compares by identity, so any new state object
        // counts.
        OverviewState before = viewModel.stateLiveData.getValue();
        viewModel.submit("Paris", "Nice");
        // Polls up to 200 times at 50 ms, idling the main looper so that results posted to it
        // reach the live data.
        for (int i = 0; i < 200 && viewModel.stateLiveData.getValue() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Fails if the loop timed out with the old state still in place.
        assertNotSame(before, viewModel.stateLiveData.getValue());
        // Paris to Nice: via Lyon then Geneva is 794 km, via Geneva then Lyon 819 km.
        assertEquals(Arrays.asList("Paris", "Lyon", "Geneva", "Nice"), viewModel.getPinTitles());
        // Each city's picture is saved in the background, its attribution last: wait for them before the folder goes.
        for (int i = 0; i < 200 && !picturesSaved(storage.getPicturesDir("fr"), "Q90", "Q33959", "Q71", "Q456"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns true once every listed id has an attribution file of at least five lines in the
     * folder. It returns false at the first missing or shorter file, and true when no ids are
     * given.
     */
    private static boolean picturesSaved(File dir, String... ids) throws java.io.IOException {
        for (String id : ids) {
            File attribution = new File(dir, id + "Attr");
            // Existence is checked first, since reading a missing file would throw.
            if (!attribution.exists() || java.nio.file.Files.readAllLines(attribution.toPath()).size() < 5) return false;
        }
        return true;
    }
}
