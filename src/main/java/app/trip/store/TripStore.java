/*
 * Declares the state of one trip that the app reads and edits: the trip header with its dates and
 * currency, the overview items with their cities and pin items, the editable days, the map bounds,
 * and caches of pin lists and place details. A store can be filled from another store or from
 * JSON, or reset to an empty trip for a header, and toJson turns it back into text.
 */
package app.trip.store;

import com.mapbox.geojson.CoordinateContainer;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CountryData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import app.model.details.PinImage;
import app.pintype.EditablePin;

import java.time.LocalDate;
import java.util.List;

public interface TripStore {

    void copyFrom(TripStore store);

    void loadFromJson(TripHeader tripHeader, String data);

    void reset(TripHeader tripHeader);

    LocalDate getEndDate();

    String toJson();

    void setOverviewItems(List<OverviewItem> overviewItems);

    void putPins(String name,List<Pin> pins);

    void putPlaceDetails(PinImage pinImage);

    CityData getCity(int id);

    void setTripHeader(TripHeader tripHeader);

    List<Pin> getPins(String name);

    TripHeader getTripHeader();

    CountryData getCountryData();

    /**
     * In TripStoreImpl, entries are found by the wikidata ID they were put under, and they can be
     * gone after eviction or a reset.
     */
    PinImage getPlaceDetails(String wikidataID);

    Currency getCurrency();

    List<CityData> getCities();

    List<EditablePin> getDays();

    void setDays(List<EditablePin> days);

    List<OverviewItem> getOverviewItems();

    List<OverviewItemPin> getPinItems();

    void setBounds(CoordinateContainer boundingBox);

    LocalDate getStartDate();
}
