/*
 * Fetches transit routes for one fixed Louvre-to-Eiffel-Tower leg, with each test building its own
 * fetcher over a DefaultImageLoader. The successful cases go through firstResult, which pumps the
 * main looper until the fetcher's observable emits. The tests cover three cases: departing now
 * with no date, a past date rejected as an error, and a date three months ahead that comes back
 * with routes and the ADJUSTED_DATE message.
 */
package directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import java.time.LocalDate;
import java.time.LocalTime;

import cache.LocalCache;
import io.reactivex.rxjava3.observers.TestObserver;
import network.DefaultImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transit directions as DetailsModule builds them: new DirectionsFetcher(networkClient, new LocalCache()). */
@RunWith(RobolectricTestRunner.class)
public class DirectionsFetcherTest {

    /**
     * Gives each test's loader its own empty folder, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same leg serves every test, always starting at 09:00; the departure day comes from the
     * date passed to each fetchTransitRoutes call.
     */
    private OverviewItemTransportCity louvreToEiffelTower() {
        OverviewItemTransportCity transport = new OverviewItemTransportCity(1, 1,
                new Pin("Louvre", new LatLng(48.8606, 2.3376), "Q19675", Pin.PLACE_TYPE.SIGHT),
                new Pin("Eiffel Tower", new LatLng(48.8584, 2.2945), "Q243", Pin.PLACE_TYPE.SIGHT));
        transport.setStartTime(LocalTime.of(9, 0));
        return transport;
    }

    /**
     * Returns the first emitted RouteResult. Each round waits up to 1 ms on the observer, then
     * sleeps 50 ms and idles the main looper. It stops early on a value or termination, and 200
     * rounds bound the wait; an error fails assertNoErrors, and no value at all makes get(0)
     * throw.
     */
    private static RouteResult firstResult(TestObserver<RouteResult> observer) throws InterruptedException {
        // Volley delivers on the main looper: run it until the answer arrives (10 s at most).
        for (int i = 0; i < 200 && observer.values().isEmpty() && !observer.await(1, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void departingNowNeedsNoDay() throws Exception {
        DirectionsFetcher fetcher = new DirectionsFetcher(new DefaultImageLoader(folder.newFolder()), new LocalCache());

        // A null date with the flag set to true asks for a departure now.
        RouteResult result = firstResult(fetcher.fetchTransitRoutes(louvreToEiffelTower(), null, true).test());
        assertFalse(result.routes.isEmpty());
    }

    @Test
    public void aPastDateFailsWithoutARequest() throws Exception {
        DirectionsFetcher fetcher = new DirectionsFetcher(new DefaultImageLoader(folder.newFolder()), new LocalCache());

        // The error reaches the TestObserver directly, so no looper pumping is needed before
        // assertError.
        fetcher.fetchTransitRoutes(louvreToEiffelTower(), LocalDate.now().minusDays(1), false).test()
                .assertError(e -> e.getMessage().equals("Start date is in the past"));
    }

    @Test
    public void aDateMoreThanTwoMonthsAheadIsMovedToTheComingWeekAndMarkedAdjusted() throws Exception {
        DirectionsFetcher fetcher = new DirectionsFetcher(new DefaultImageLoader(folder.newFolder()), new LocalCache());

        RouteResult result = firstResult(
                fetcher.fetchTransitRoutes(louvreToEiffelTower(), LocalDate.now().plusMonths(3), false).test());
        // The server answers ZERO_RESULTS beyond two months, so routes mean the date was moved.
        assertEquals("ADJUSTED_DATE", result.message);
        assertFalse(result.routes.isEmpty());
    }
}
