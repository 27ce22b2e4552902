/*
 * Round-trips a single-city trip through JSON. A header and a TripStoreImpl are filled with a
 * city, a transport start time, a budget, a city pin and an activity. The header and the items are
 * then serialised separately and read back into new objects. The assertions check that header
 * fields, the item id counter, item types and order, and the links between a city and its city
 * data all survive. Loading items needs the reloaded header, since loadFromJson takes it alongside
 * the items JSON.
 */
package app.trip.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.search.SearchPin;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CountryData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TripJsonRoundTripTest {

    @Test
    public void aTripSurvivesSavingAndLoading() {
        SearchPin rome = new SearchPin("Rome", "city", new LatLng(41.9, 12.5), "Rome", "Q220",
                Pin.PLACE_TYPE.CITY, "it", new ArrayList<>(), 0);
        TripHeader header = new TripHeader(rome, "SINGLE_CITY",
                new Currency("EUR", "€", new BigDecimal("1.1"), true, "USD", "$"), "r1", 7);
        // A city pin has no box; the app sets one once the bounds are looked up.
        header.bounds = new LatLngBounds.Builder().include(new LatLng(41.6, 12.2)).include(new LatLng(42.1, 12.8)).build();
        header.startDate = LocalDate.of(2024, 5, 1);
        // Children is a list of numbers, which must come back as the same one-element list.
        header.children.add(4);

        TripStoreImpl store = new TripStoreImpl();
        store.reset(header);
        CountryData country = store.getCountryData();
        // Item and pin ids are drawn from the header's counters, so the saved header must carry
        // the counter state matching these items.
        OverviewItemPin city = new OverviewItemPin(header.nextItemId(), "Rome", rome.position,
                header.nextPinId(), "Q220", Pin.PLACE_TYPE.CITY, header.getRunningItemID());
        country.addPin(city);
        // The country transport at index 0 gets a start time that must survive loading.
        country.getTransports().get(0).startTime = LocalTime.of(8, 30);
        city.setBudget(new BigDecimal("250.50"));
        city.cityData.addPinToFirstDay(new OverviewItemCityPin(header.nextItemId(), "Colosseum", 7,
                city.key, new LatLng(41.89, 12.49), "Q10285", Pin.PLACE_TYPE.HERITAGE));
        city.cityData.addItemToDay(new OverviewItemActivity(header.nextItemId(), "Cooking class",
                city.key, "40", Duration.ofHours(3).toMillis(), -1, -1, "bring apron", 2), 0);

        // The header goes to its own JSON object, the items through the polymorphic Gson.
        JSONObject headerJson = header.toJson(7);
        String itemsJson = store.toJson();

        TripHeader loadedHeader = new TripHeader("My trip", headerJson, 1L);
        assertEquals("Q220", loadedHeader.tripWikidata);
        assertEquals("Rome", loadedHeader.sitelink);
        assertTrue(loadedHeader.isSingleCity());
        assertEquals(LocalDate.of(2024, 5, 1), loadedHeader.startDate);
        assertEquals(42.1, loadedHeader.bounds.getLatNorth(), 1e-9);
        // compareTo is used because BigDecimal.equals also compares scale, so 1.1 and 1.10 would
        // differ.
        assertEquals(0, new BigDecimal("1.1").compareTo(loadedHeader.currency.currencyRate));
        assertEquals(List.of(4), loadedHeader.children);
        // Both headers advance their counter here; equal results show that the saved counter
        // matched the one in memory.
        assertEquals(header.nextItemId(), loadedHeader.nextItemId());

        TripStoreImpl loaded = new TripStoreImpl();
        loaded.loadFromJson(loadedHeader, itemsJson);
        List<OverviewItem> items = loaded.getOverviewItems();
        // The loaded list holds three top-level items, with the transport first and the city
        // second.
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof OverviewItemTransport);
        assertEquals(LocalTime.of(8, 30), items.get(0).getStartTime());
        OverviewItemPin loadedCity = (OverviewItemPin) items.get(1);
        assertEquals("Rome", loadedCity.name);
        assertEquals(41.9, loadedCity.position.getLatitude(), 1e-9);
        assertEquals(0, new BigDecimal("250.50").compareTo(loadedCity.getBudget()));

        CityData cityData = loaded.getCity(loadedCity.key);
        // The city data must link to the very pin object in the loaded list, not to an equal copy.
        assertSame(loadedCity, cityData.parentPin);
        OverviewItemCityPin colosseum = cityData.getAllCityPins().get(0);
        assertEquals("Q10285", colosseum.wikidata);
        // The city pin keeps its parent city's key after loading.
        assertEquals(loadedCity.key, colosseum.getKey());
        OverviewItemActivity activity = cityData.getActivities().get(0);
        assertEquals("Cooking class", activity.getTitle());
        assertEquals(Duration.ofHours(3), activity.getDuration());
        // The activity must come back without a start time.
        assertNull(activity.getStartTime());
    }
}
