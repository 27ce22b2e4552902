/*
 * Builds a WikidataEnricher from fresh temporary folders and resolves a city whose name matches no
 * nearby settlement in the Wikidata query results. resolvePlace answers asynchronously, so the
 * test polls the observer while idling the main looper.
 */
package app.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import app.storage.TripFileStorage;
import app.trip.store.TripStoreImpl;
import cache.LocalCache;
import io.reactivex.rxjava3.observers.TestObserver;
import network.DefaultImageLoader;
import time.TimeProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wikidata resolution as DetailsModule builds the enricher, against the local SPARQL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WikidataEnricherTest {

    /**
     * A new folder tree for each test, so cached lookups from one test cannot answer another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCityWhoseNameMatchesNoNearbySettlementResolvesToQ0() throws Exception {
        WikidataEnricher enricher = new WikidataEnricher(new TripStoreImpl(),
                new DefaultImageLoader(folder.newFolder()),
                new TripFileStorage(folder.newFolder(), folder.newFolder()), new LocalCache(), new TimeProvider());
        Pin city = new Pin("Nowhereville", new LatLng(48.8566, 2.3522), "", Pin.PLACE_TYPE.CITY);

        // The second argument is an empty Pin.
        TestObserver<Pin> observer = enricher.resolvePlace(city, new Pin()).test();
        // Same polling as the hotel tests: up to 200 rounds of a 1 ms wait, a 50 ms sleep and a
        // main-looper idle, ending early on a value or termination.
        for (int i = 0; i < 200 && observer.values().isEmpty() && !observer.await(1, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        observer.assertNoErrors();
        // Paris is within 20 km but its name does not match, so the pin is emitted marked "Q0".
        assertEquals("Q0", observer.values().get(0).wikidata);
        // An unresolved pin also gets an empty sitelink.
        assertEquals("", observer.values().get(0).sitelink);
    }
}
