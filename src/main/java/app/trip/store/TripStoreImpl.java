/*
 * Keeps one trip in memory: a CountryData holding the header and overview items, plus the editable
 * days, map bounds and two LRU caches for pin lists and place details. Overview items travel to
 * and from JSON through a Gson instance built once in the constructor. That instance tags each
 * item with its subtype and writes Duration, LocalTime and LocalDate as small JSON objects. reset,
 * which both loadFromJson and copyFrom call first, replaces every field except the Gson instance,
 * so loaded data never mixes with the previous trip. Most getters pass straight through to
 * CountryData or the header it holds.
 */
package app.trip.store;

import app.map.PinMapState;
import app.model.details.PinImage;
import app.pintype.EditablePin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mapbox.geojson.CoordinateContainer;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CountryData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemDate;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.collection.LruCache;

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

public class TripStoreImpl implements TripStore {

    private List<EditablePin> days = new ArrayList<>();
    protected CountryData countryData = new CountryData();

    private PinMapState mapState = null;

    private CoordinateContainer bounds = null;

    /**
     * Holds at most two pin lists until the first reset replaces it with a cache of twenty.
     * Lookups for evicted names return null.
     */
    private LruCache<String, List<Pin>> pinCache = new LruCache<String, List<Pin>>(2);

    /**
     * Place details keyed by wikidata ID, up to 500 entries.
     */
    private LruCache<String, PinImage> placeCache = new LruCache<String, PinImage>(500);

    private com.google.gson.Gson gson;

    public TripStoreImpl(){
        // Items are written with a "class" field naming their subtype, so a list of OverviewItem
        // can be read back into the right classes. OverviewItemDate is not registered, and toJson
        // removes date rows before writing.
        RuntimeTypeAdapterFactory runtimeTypeAdapterFactory =
                RuntimeTypeAdapterFactory
                        .of(OverviewItem.class, "class")
                        .registerSubtype(OverviewItemPin.class)
                        .registerSubtype(OverviewItemCityPin.class)
                        .registerSubtype(OverviewItemTransport.class)
                        .registerSubtype(OverviewItemTransportCity.class)
                        .registerSubtype(OverviewItemActivity.class)
                ;



        gson = (new GsonBuilder())
                .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                .registerTypeAdapter(Duration.class, new JsonDeserializer<Duration>() {
                    // Reads only whole seconds. A missing seconds field gives Duration.ZERO, and
                    // any nanos field is ignored.
                    @Override public Duration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {


                        if (json.getAsJsonObject().get("seconds") == null)
                            return Duration.ZERO;

                        return Duration.ofSeconds(json.getAsJsonObject().get("seconds").getAsLong());
                    }

                })
                .registerTypeAdapter(Duration.class, new JsonSerializer<Duration>() {
                    // Writes the total length in nanoseconds next to the whole seconds, and only
                    // the seconds are read back. Example: 90 seconds gives {"nanos": 90000000000,
                    // "seconds": 90}. toNanos throws ArithmeticException when the length does not
                    // fit in a long count of nanoseconds.
                    @Override public JsonElement serialize(Duration src, Type typeOfSrc, JsonSerializationContext context) {
                        JsonObject jo = new JsonObject();
                        jo.addProperty("nanos", src.toNanos());
                        jo.addProperty("seconds", src.getSeconds());
                        return jo;
                    }
                })
                .registerTypeAdapter(LocalTime.class, new JsonDeserializer<LocalTime>() {
                    // Needs both hour and minute and otherwise returns midnight (LocalTime.MIN).
                    // Seconds are neither written nor read, so 10:15:30 round-trips as 10:15.
                    @Override public LocalTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {


                        if (json.getAsJsonObject().get("hour") == null | json.getAsJsonObject().get("minute") == null)
                            return LocalTime.MIN;

                        return LocalTime.of(json.getAsJsonObject().get("hour").getAsInt(),json.getAsJsonObject().get("minute").getAsInt());

                    }

                })
                .registerTypeAdapter(LocalTime.class, new JsonSerializer<LocalTime>() {
                    @Override public JsonElement serialize(LocalTime src, Type typeOfSrc, JsonSerializationContext context) {
                        JsonObject jo = new JsonObject();
                        jo.addProperty("hour", src.getHour());
                        jo.addProperty("minute", src.getMinute());
                        return jo;
                    }
                })
                .registerTypeAdapter(LocalDate.class, new JsonDeserializer<LocalDate>() {
                    @Override public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {


                        if (json.getAsJsonObject().get("epochDay") == null)
                            return LocalDate.MIN;

                        return LocalDate.ofEpochDay(json.getAsJsonObject().get("epochDay").getAsLong());
                    }

                })
                .registerTypeAdapter(LocalDate.class, new JsonSerializer<LocalDate>() {
                    // Counts days from 1970-01-01, so 1970-01-02 is written as {"epochDay": 1}. A
                    // missing field reads back as LocalDate.MIN.
                    @Override public JsonElement serialize(LocalDate src, Type typeOfSrc, JsonSerializationContext context) {
                        JsonObject jo = new JsonObject();
                        jo.addProperty("epochDay", src.toEpochDay());
                        return jo;
                    }
                })
                .create();



    }

    @Override
    public void copyFrom(TripStore store) {
        reset(store.getTripHeader());
        setOverviewItems(store.getOverviewItems());
    }


    @Override
    public void loadFromJson(TripHeader tripHeader, String json){
        // Parsing runs before reset, so malformed JSON makes Gson throw while the current trip is
        // still intact.
        Type type = new TypeToken<List<OverviewItem>>() {}.getType();

        List<OverviewItem> list = gson.fromJson(json,type);

        reset(tripHeader);
        setOverviewItems(list);
        // Pin items are initialised only after they are stored, each one given the header's
        // running item ID.
        for(OverviewItemPin overviewItem: getPinItems()){
            overviewItem.initCityData(tripHeader.getRunningItemID());
        }
    }

    @Override
    public void reset(TripHeader tripHeader) {

        // A fresh CountryData with the header and no items, which setOverviewItems fills
        // afterwards.
        countryData = new CountryData(tripHeader, new ArrayList<>());

        days = new ArrayList<>();
        mapState = null;
        bounds = null;
        // The new pin cache holds twenty lists, more than the two allowed at construction.
        pinCache = new LruCache<String, List<Pin>>(20);
        placeCache = new LruCache<String, PinImage>(500);
    }



    @Override
    public LocalDate getEndDate() {
        // The end date is the endDate of the last city in the list. With no cities, the trip ends
        // on its start date.
        List<CityData> cityDataList = getCities();
        if(cityDataList.isEmpty()){
            return getTripHeader().startDate;
        }
        return cityDataList.get(cityDataList.size() -1).endDate;
    }

    @Override
    public String toJson() {

        // Serialises copies made with copy(), so the date-row removal and the resetAllDays and
        // applyDurationMode calls below act on those copies.
        List<OverviewItem>itemList = new ArrayList<>();
        List<OverviewItem>oldItemList = getOverviewItems();
        for(OverviewItem oldItem: oldItemList)
            itemList.add(oldItem.copy());

        // Date rows are derived and not stored
        Iterator<OverviewItem> i = itemList.iterator();
        while (i.hasNext()){
            OverviewItem item = i.next();
            if(item instanceof OverviewItemDate){
                i.remove();
            }else if(item instanceof OverviewItemPin){
                ((OverviewItemPin)item).cityData.resetAllDays();
                ((OverviewItemPin)item).cityData.applyDurationMode();
            }
        }
        // Passing the OverviewItem list type lets the runtime type factory add the class field to
        // each element.
        Type listType = new TypeToken<List<OverviewItem>>() {}.getType();
        return gson.toJson(itemList,listType);
    }

    @Override
    public void setDays(List<EditablePin> days) {
        // Keeps the caller's list itself. getDays wraps this same list, so later changes made by
        // the caller show through.
        this.days = days;
    }

    @Override
    public List<CityData> getCities() {
        return countryData.getCityDataList();
    }

    @Override
    public void setOverviewItems(List<OverviewItem> overviewItems) {
        countryData.setCountryData(overviewItems);
    }

    @Override
    public void putPins(String name, List<Pin> pins) {
        // Storing under a new name may evict the least recently used list.
        pinCache.put(name,pins);
    }

    @Override
    public void putPlaceDetails(PinImage pinImage) {
        // Keyed by the image's wikidataId, which is the ID getPlaceDetails is later called with.
        placeCache.put(pinImage.wikidataId,pinImage);
    }

    @Override
    public CityData getCity(int id) {
        return countryData.getCityData(id);
    }

    @Override
    public void setTripHeader(TripHeader tripHeader) {
        countryData.setTripHeader(tripHeader);
    }

    @Override
    public List<Pin> getPins(String key) {
        // Returns null when the name was never stored, has been evicted, or was cleared by reset.
        return pinCache.get(key);
    }

    @Override
    public TripHeader getTripHeader() {
        return countryData.getTripHeader();
    }

    @Override
    public void setBounds(CoordinateContainer boundingBox) {
        bounds = boundingBox;
    }

    @Override
    public PinImage getPlaceDetails(String wikidataId) {
        // Returns null when the ID is absent, has been evicted, or was cleared by reset.
        return placeCache.get(wikidataId);
    }

    @Override
    public Currency getCurrency() {
        return getTripHeader().currency;
    }

    @Override
    public LocalDate getStartDate() {
        return getTripHeader().startDate;
    }

    @Override
    public List<EditablePin> getDays() {
        // A read-only view whose contents can still change underneath it. setDays or reset later
        // replace the list it wraps.
        return Collections.unmodifiableList(days);
    }

    @Override
    public List<OverviewItem> getOverviewItems() {
        return countryData.getItemsCopy();
    }


    @Override
    public CountryData getCountryData() {
        return countryData;
    }



    @Override
    public List<OverviewItemPin> getPinItems() {
        return countryData.getPinsView();
    }

}
