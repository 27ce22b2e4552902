/*
 * Checks that ItineraryOptimizer reorders a country's pins into the shortest path between fixed
 * first and last pins. The middle pins are added out of order, and their positions make the
 * shortest path clear.
 */
package app.itinerary;

import static org.junit.Assert.assertEquals;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CountryData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ItineraryOptimizerTest {

    private static OverviewItemPin pin(int id, String name, double lon) {
        // Every pin lies on latitude 0, so the distance between two pins grows with their
        // longitude difference alone. The id also fills the other int argument and forms the
        // Wikidata id.
        return new OverviewItemPin(id, name, new LatLng(0, lon), id, "Q" + id, Pin.PLACE_TYPE.CITY, new AtomicLong());
    }

    @Test
    public void countryPinsAreOrderedIntoTheShortestRouteBetweenFirstAndLast() {
        OverviewItemPin first = pin(1, "Aaa", 0);
        OverviewItemPin last = pin(5, "Eee", 4);
        CountryData country = new CountryData();
        country.addPin(first);
        country.addPin(pin(2, "Bbb", 3));
        country.addPin(pin(3, "Ccc", 1));
        country.addPin(pin(4, "Ddd", 2));
        country.addPin(last);

        // The optimizer is built with null.
        new ItineraryOptimizer(null).optimizeCountry(country, first, last);

        List<String> names = new ArrayList<>();
        for (OverviewItemPin p : country.getPinsView()) {
            names.add(p.name);
        }
        // Trace by longitude: 0, 1, 2, 3, 4 gives Aaa, Ccc, Ddd, Bbb, Eee; any other middle order
        // backtracks along the line and is longer.
        assertEquals(List.of("Aaa", "Ccc", "Ddd", "Bbb", "Eee"), names);
    }
}
