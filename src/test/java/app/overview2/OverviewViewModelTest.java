/*
 * Builds the trip layer by hand, without an activity: a TripStoreImpl reset to a country trip, a
 * DetailsModule over temporary folders, and the TripOverviewManager it provides. The manager
 * creates a Paris city pin with two places in it, sets the trip date and the day's hours. An
 * OverviewViewModel over the same module then plans the city, and the test checks when and on
 * which day each place lands.
 */
package app.overview2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;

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
public class OverviewViewModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Linear search over every city pin of the plan; returns null when no pin has that title.
     */
    private static OverviewItemCityPin find(CityData city, String title) {
        for (OverviewItemCityPin pin : city.getAllCityPins()) {
            if (pin.getTitle().equals(title)) return pin;
        }
        return null;
    }

    @Test
    public void theCityPlanUsesOverpassHoursAndLeavesAPinThatNeverFitsUntimedOnTheLastDay() throws Exception {
        TripStoreImpl store = new TripStoreImpl();
        File cacheDir = folder.newFolder();
        // The same cache folder goes to both the image loader and the file storage.
        DetailsModule module = new DetailsModule(store, new ApiConfig("LiveV5"),
                new DefaultImageLoader(cacheDir), new TripFileStorage(folder.newFolder(), cacheDir),
                new TimeProvider(), new LocalCache(),
                new FirebaseEventLogger(RuntimeEnvironment.getApplication()), new SharedPrefsSettings());
        LatLngBounds france = new LatLngBounds.Builder().include(new LatLng(41.3, -5.2)).include(new LatLng(51.1, 9.6)).build();
        // The trip is a country trip whose bounds span the two corners included above.
        TripHeader header = new TripHeader(new SearchPin("France", "Q142", "France", "FR", france, new ArrayList<>()),
                "COUNTRY", new Currency("EUR", "€", "EUR", "€"), "1403916", 1);
        // reset gives the store a new trip with only this header before any pin is created.
        store.reset(header);

        TripOverviewManager manager = module.getMapPresenter();
        Pin paris = new Pin("Paris", new LatLng(48.8566, 2.3522), "Q90", Pin.PLACE_TYPE.CITY);
        // The returned item is the city; its key selects the city whose hours are set below.
        OverviewItemPin city = manager.createPin(paris, "Test");
        // createCityPin takes the place first, then its city (as PlaceDetailsViewModel calls it).
        manager.createCityPin(new Pin("Le Procope", new LatLng(48.853, 2.3389), "Q1434371", Pin.PLACE_TYPE.EAT), paris, 0, 0, "Test");
        manager.createCityPin(new Pin("Eiffel Tower", new LatLng(48.8584, 2.2945), "Q243", Pin.PLACE_TYPE.SIGHT), paris, 0, 0, "Test");
        // The trip date goes through setStartDate, which dates the cities; the day runs 09:00-11:30.
        manager.getDateInfo(LocalDate.of(2024, 6, 4));
        manager.getTimeRange(city.getKey(), LocalTime.of(9, 0), LocalTime.of(11, 30));

        OverviewViewModel viewModel = new OverviewViewModel(module);
        // setPin points the view model at the Paris city item.
        viewModel.setPin(city);
        OverviewState before = viewModel.stateLiveData.getValue();
        viewModel.refreshPins();
        // refreshPins posts its result later, so the test polls: up to 200 rounds of 50 ms, about
        // 10 s, waiting for a new state object. Each round idles the main looper so that posted
        // LiveData updates run.
        for (int i = 0; i < 200 && viewModel.stateLiveData.getValue() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when no new state arrived within the polling window.
        assertNotSame(before, viewModel.stateLiveData.getValue());

        CityData plan = viewModel.stateLiveData.getValue().cityData;
        // Eiffel Tower (Mo-Su 09:30-23:45): the visit starts on arrival inside the day and ends no
        // earlier than its Overpass opening time.
        OverviewItemCityPin eiffel = find(plan, "Eiffel Tower");
        assertNotNull(eiffel.getStartTime());
        // The start must fall within 09:00 to 11:30; isBefore excludes 11:30 itself.
        assertTrue(!eiffel.getStartTime().isBefore(LocalTime.of(9, 0)) && eiffel.getStartTime().isBefore(LocalTime.of(11, 30)));
        // Ending no earlier than 09:30 means a visit starting at 09:00 must last at least 30
        // minutes.
        assertFalse(eiffel.getEndTime().isBefore(LocalTime.of(9, 30)));
        // Le Procope (Mo-Su 12:00-00:00) never fits the day: it stays in the plan, on the last day,
        // without a time.
        OverviewItemCityPin procope = find(plan, "Le Procope");
        assertNull(procope.getStartTime());
        // The last day is the highest index in the days list.
        int lastDay = plan.getDays().size() - 1;
        boolean onLastDay = false;
        for (OverviewItem item : plan.getDays().get(lastDay).getSchedule()) {
            // Compared with ==, so the planner must keep the same item object in the schedule, not
            // a copy.
            onLastDay |= item == procope;
        }
        assertTrue(onLastDay);
    }
}
