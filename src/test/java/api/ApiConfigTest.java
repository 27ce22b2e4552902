/*
 * Saves places through ApiConfig under a place id and language, then reads them back with
 * loadDatabasePins. Each test gives its store its own name, so the tests do not share saved data.
 */
package api;

import static org.junit.Assert.assertEquals;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ApiConfigTest {

    @Test
    public void savedPlacesAreReadBackWithTheirIds() {
        ApiConfig config = new ApiConfig("TestSaved");
        Pin pin = new Pin("Colosseum", new LatLng(41.8902, 12.4922), "Q10285", Pin.PLACE_TYPE.MONUMENT);

        config.savePlaces("Q220", "it", Collections.singletonList(pin));
        // blockingFirst waits for the first emitted list, so the test reads the result
        // synchronously.
        List<DatabasePin> pins = config.loadDatabasePins("it", "Q220").blockingFirst();

        assertEquals(1, pins.size());
        assertEquals("Q10285", pins.get(0).wikidata);
        assertEquals("Colosseum", pins.get(0).name);
        assertEquals(41.8902, pins.get(0).latitude, 1e-9);
        // The place type is stored as a list of enum names.
        assertEquals(Collections.singletonList("MONUMENT"), pins.get(0).type);
    }

    @Test
    public void aPlaceWithoutPinsHoldsOnlyTheQ1Marker() {
        ApiConfig config = new ApiConfig("TestEmpty");

        // Saving an empty list still leaves exactly one stored entry.
        config.savePlaces("Q641", "it", new ArrayList<>());
        List<DatabasePin> pins = config.loadDatabasePins("it", "Q641").blockingFirst();

        assertEquals(1, pins.size());
        assertEquals("Q1", pins.get(0).wikidata);
    }
}
