/*
 * Covers HotelSearcher and its callers. DetailsModule's summary presenter rejects a search without
 * a check-in date. A name search merges two look-ups without duplicates. filterResults applies
 * star range, amenities and sort, and a reset filter rebuilt from float sliders keeps every hotel.
 * Each test builds its dependencies fresh over temporary folders, so no cache or store carries
 * over between tests.
 */
package app.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import accommodation.HotelFilter;
import accommodation.HotelSummary;
import analytics.FirebaseEventLogger;
import api.ApiConfig;
import app.details.DetailsModule;
import app.search.SearchPin;
import app.storage.TripFileStorage;
import app.trip.store.TripStoreImpl;
import cache.LocalCache;
import io.reactivex.rxjava3.observers.TestObserver;
import network.DefaultImageLoader;
import settings.SharedPrefsSettings;
import time.TimeProvider;
import util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotelSearcherTest {

    /**
     * JUnit creates a new temporary folder tree for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSearchWithoutCheckInDateFails() throws Exception {
        // Wires the module with every dependency, as the app does, to reach the real summary
        // presenter.
        DetailsModule module = new DetailsModule(new TripStoreImpl(), new ApiConfig("LiveV5"),
                new DefaultImageLoader(folder.newFolder()), new TripFileStorage(folder.newFolder(), folder.newFolder()),
                new TimeProvider(), new LocalCache(),
                new FirebaseEventLogger(RuntimeEnvironment.getApplication()), new SharedPrefsSettings());

        // An empty pin with epoch day 0 as check-in; the error message must equal the
        // hotels_check_in_missing string exactly.
        module.getSummaryPresenter()
                .queryPinItems(new OverviewItemPin(), LocalDate.ofEpochDay(0), LocalDate.now().plusDays(3), 2, 0, new ArrayList<>())
                .test()
                .assertError(e -> e.getMessage().equals(RuntimeEnvironment.getApplication().getString(R.string.hotels_check_in_missing)));
    }

    /**
     * Each call creates new folders, so every searcher starts with empty storage.
     */
    private HotelSearcher searcher() throws Exception {
        return new HotelSearcher(new TripStoreImpl(), new TripFileStorage(folder.newFolder(), folder.newFolder()),
                new DefaultImageLoader(folder.newFolder()), new TimeProvider(),
                new FirebaseEventLogger(RuntimeEnvironment.getApplication()), new LocalCache());
    }

    /** The names a hotel search by name answers, from the local Hotellook stand-in. */
    private List<String> foundHotels(String query) throws Exception {
        // London, with an empty Wikidata id, is the centre the name search works around.
        Pin london = new Pin("London", new LatLng(51.5074, -0.1278), "", Pin.PLACE_TYPE.CITY);
        TestObserver<List<SearchPin>> observer = searcher().searchHotelsAndCities(query, london).test();
        // Polls up to 200 rounds, about ten seconds: each round waits 1 ms on the observer, sleeps
        // 50 ms and idles the main looper so posted main-thread work runs. It stops once a value
        // arrives or the observer terminates.
        for (int i = 0; i < 200 && observer.values().isEmpty() && !observer.await(1, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        List<String> names = new ArrayList<>();
        // If nothing was emitted, get(0) throws, which fails the test.
        for (SearchPin pin : observer.values().get(0)) names.add(pin.name);
        // Sorted, so the order in which the two look-ups answer does not matter.
        Collections.sort(names);
        return names;
    }

    @Test
    public void aHotelSearchByNameListsEachFoundHotelOnce() throws Exception {
        // Found by one of the two look-ups only.
        assertEquals(Collections.singletonList("Grand Hotel London"), foundHotels("Grand Hotel London"));
        // Found by both look-ups ("Grand Hotel London" and "Grand Hotel").
        assertEquals(Collections.singletonList("Grand Hotel London"), foundHotels("Grand Hotel"));
    }

    /**
     * Only name, stars and amenities are set; the other fields keep their defaults.
     */
    private static HotelSummary hotel(String name, int stars, Integer... amenities) {
        HotelSummary hotel = new HotelSummary();
        hotel.name = name;
        hotel.stars = stars;
        hotel.amenities = Arrays.asList(amenities);
        return hotel;
    }

    @Test
    public void theFilterKeepsHotelsInTheStarRangeWithEverySelectedAmenitySortedByStars() throws Exception {
        // Writing the field directly skips the network search, so filterResults works on this
        // fixed list.
        HotelSearcher searcher = searcher();
        // As left by the last city search.
        searcher.hotels = Arrays.asList(hotel("Three", 3, 1), hotel("Five", 5, 1, 2), hotel("FiveNoWifi", 5, 2), hotel("Four", 4, 1));
        HotelFilter filter = new HotelFilter(Arrays.asList(3, 5), Arrays.asList(0.0, 0.0), Arrays.asList(0.0, 0.0),
                Arrays.asList(0.0, 0.0), Arrays.asList(0, 0), new ArrayList<>(), "EUR");
        // Trace: minimum 4 stars drops Three, amenity 1 drops FiveNoWifi, and sort index 1 puts
        // Four (4 stars) before Five (5 stars).
        filter.selectedMinStars = 4;
        filter.selectedAmenityIds = Collections.singletonList(1);
        filter.sortIndex = 1;

        assertEquals(Arrays.asList("Four", "Five"), filteredNames(searcher, filter));
    }

    private static List<String> filteredNames(HotelSearcher searcher, HotelFilter filter) {
        TestObserver<List<HotelSummary>> observer = searcher.filterResults(filter).test();
        // Idling the main looper runs any posted work, so the emission is present before values()
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<>();
        for (HotelSummary hotel : observer.values().get(0)) names.add(hotel.name);
        return names;
    }

    @Test
    public void aResetFilterAppliedUnchangedFromItsSlidersKeepsEveryHotel() throws Exception {
        HotelSearcher searcher = searcher();
        // The ratings and distances chosen here are exactly the filter's bounds below, so the
        // float rounding decides whether the end hotels stay.
        HotelSummary best = hotel("Best", 5), worst = hotel("Worst", 1);
        best.guestScore = 8.9;
        best.distance = 0.45;
        worst.guestScore = 7.7;
        worst.distance = 1.84;
        searcher.hotels = Arrays.asList(best, worst);
        HotelFilter filter = new HotelFilter(Arrays.asList(5, 1), Arrays.asList(0.45, 1.84), Arrays.asList(0.0, 0.0),
                Arrays.asList(8.9, 7.7), Arrays.asList(0, 0), new ArrayList<>(), "EUR");
        // reset copies the bounds into the selected values.
        filter.reset();

        // Reopened, the filter's sliders hold the reset selection as floats; applying builds this.
        HotelFilter applied = new HotelFilter(filter.sortIndex,
                new Pair<>((float) filter.selectedMinStars, (float) filter.selectedMaxStars),
                new Pair<>((float) filter.selectedMinDistance, (float) filter.selectedMaxDistance),
                new Pair<>((float) filter.selectedMinRating, (float) filter.selectedMaxRating),
                new Pair<>((float) filter.selectedMinPrice, (float) filter.selectedMaxPrice),
                new Pair<>((float) filter.selectedMinReviews, (float) filter.selectedMaxReviews),
                filter.selectedAmenityIds);
        // Widened back to double, (float) 8.9 is about 8.8999996, just under Best's 8.9 score, and
        // (float) 0.45 is about 0.4499999881. The applied bounds therefore differ slightly from
        // the hotels' own values, and both hotels must still remain.
        assertEquals(2, filteredNames(searcher, applied).size());
    }
}
