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

import h8.f_2;
import h8.h_2;
import h8.i_2;
import h8.n_2;
import h8.o_2;

import java.lang.reflect.Type;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import q.e_2;

import ud.c_2;

/**
 * Header, items and cities live in countryData. Days, mapState, bounds and both caches are held
 * here, and reset clears them all.
 */
public class TripStoreImpl implements TripStore {

    private List<EditablePin> days = new ArrayList<>();
    protected CountryData countryData = new CountryData();

    private PinMapState mapState = null;

    private CoordinateContainer bounds = null;

    private e_2<String, List<Pin>> pinCache = new e_2<String, List<Pin>>(2);

    private e_2<String, PinImage> placeCache = new e_2<String, PinImage>(500);

    private h8.e_2 gson;

    public TripStoreImpl(){
        c_2 runtimeTypeAdapterFactory =
                c_2
                        .e(OverviewItem.class, "class")
                        .f(OverviewItemPin.class)
                        .f(OverviewItemCityPin.class)
                        .f(OverviewItemTransport.class)
                        .f(OverviewItemTransportCity.class)
                        .f(OverviewItemActivity.class)
                ;



        gson = (new f_2())
                .d(runtimeTypeAdapterFactory)
                .c(Duration.class, new i_2<Duration>() {
                    @Override public Duration a(JsonElement json, Type typeOfT, h_2 context)  {


                        // Only "seconds" is read back, so any fraction of a second is lost. For
                        // example, 90 minutes is written as {"nanos":5400000000000,"seconds":5400}
                        // and read back as 5400 seconds. A missing "seconds" gives Duration.ZERO.
                        if (json.getAsJsonObject().get("seconds") == null)
                            return Duration.ZERO;

                        return Duration.ofSeconds(json.getAsJsonObject().get("seconds").getAsLong());
                    }

                })
                .c(Duration.class, new o_2<Duration>() {
                    @Override public JsonElement a(Duration src, Type typeOfSrc, n_2 context) {
                        JsonObject jo = new JsonObject();
                        // toNanos is the whole duration in nanoseconds, not its sub-second part.
                        // It throws ArithmeticException for durations beyond roughly 292 years.
                        jo.addProperty("nanos", src.toNanos());
                        jo.addProperty("seconds", src.getSeconds());
                        return jo;
                    }
                })
                .c(LocalTime.class, new i_2<LocalTime>() {
                    @Override public LocalTime a(JsonElement json, Type typeOfT, h_2 context)  {


                        // If either field is missing, the result is LocalTime.MIN, which is
                        // midnight.
                        if (json.getAsJsonObject().get("hour") == null | json.getAsJsonObject().get("minute") == null)
                            return LocalTime.MIN;

                        return LocalTime.of(json.getAsJsonObject().get("hour").getAsInt(),json.getAsJsonObject().get("minute").getAsInt());

                    }

                })
                .c(LocalTime.class, new o_2<LocalTime>() {
                    @Override public JsonElement a(LocalTime src, Type typeOfSrc, n_2 context) {
                        JsonObject jo = new JsonObject();
                        // Seconds and nanos are not written, so 14:30:45 comes back as 14:30.
                        jo.addProperty("hour", src.getHour());
                        jo.addProperty("minute", src.getMinute());
                        return jo;
                    }
                })
                .c(LocalDate.class, new i_2<LocalDate>() {
                    @Override public LocalDate a(JsonElement json, Type typeOfT, h_2 context)  {


                        // A missing "epochDay" gives LocalDate.MIN. Otherwise the day count from
                        // the epoch restores the date exactly.
                        if (json.getAsJsonObject().get("epochDay") == null)
                            return LocalDate.MIN;

                        return LocalDate.ofEpochDay(json.getAsJsonObject().get("epochDay").getAsLong());
                    }

                })
                .c(LocalDate.class, new o_2<LocalDate>() {
                    @Override public JsonElement a(LocalDate src, Type typeOfSrc, n_2 context) {
                        JsonObject jo = new JsonObject();
                        jo.addProperty("epochDay", src.toEpochDay());
                        return jo;
                    }
                })
                .b();



    }

    @Override
    public void copyFrom(TripStore store) {
        // Only the header and the overview items are carried over. Days, bounds, map state and
        // both caches stay empty after reset.
        reset(store.getTripHeader());
        setOverviewItems(store.getOverviewItems());
    }


    @Override
    public void loadFromJson(TripHeader tripHeader, String json){
        Type type = new TypeToken<List<OverviewItem>>() {}.getType();

        List<OverviewItem> list = gson.l(json,type);

        reset(tripHeader);
        setOverviewItems(list);
        // City data is set up only after setOverviewItems, because getPinItems reads the items
        // just loaded. Each pin gets the header's running item ID.
        for(OverviewItemPin overviewItem: getPinItems()){
            overviewItem.initCityData(tripHeader.getRunningItemID());
        }
    }

    @Override
    public void reset(TripHeader tripHeader) {

        countryData = new CountryData(tripHeader, new ArrayList<>());

        days = new ArrayList<>();
        mapState = null;
        bounds = null;
        pinCache = new e_2<String, List<Pin>>(20);
        placeCache = new e_2<String, PinImage>(500);
    }



    @Override
    public LocalDate getEndDate() {
        List<CityData> cityDataList = getCities();
        if(cityDataList.isEmpty()){
            // With no cities the trip ends on its start date. Otherwise the last entry of
            // getCities supplies the end date.
            return getTripHeader().startDate;
        }
        return cityDataList.get(cityDataList.size() -1).endDate;
    }

    @Override
    public String toJson() {

        // The loop below removes rows and changes pin city data, so it works on a new list built
        // from copy() results rather than on the stored list.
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
        Type listType = new TypeToken<List<OverviewItem>>() {}.getType();
        return gson.v(itemList,listType);
    }

    @Override
    public void setDays(List<EditablePin> days) {
        // The list is stored without copying, so later changes the caller makes to it show through
        // getDays.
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
        pinCache.d(name,pins);
    }

    @Override
    public void putPlaceDetails(PinImage pinImage) {
        placeCache.d(pinImage.wikidataId,pinImage);
    }

    @Override
    public CityData getCity(int id) {
        return countryData.getCityData(id);
    }

    @Override
    public void setTripHeader(TripHeader tripHeader) {
        // Only the header inside countryData changes. Days, bounds and caches are kept, unlike
        // with reset.
        countryData.setTripHeader(tripHeader);
    }

    @Override
    public List<Pin> getPins(String key) {
        return pinCache.c(key);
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
        return placeCache.c(wikidataId);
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
        // Read-only view of the current list. Once setDays or reset replaces the list, views taken
        // earlier keep showing the old one.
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
