/*
 * Holds the header of one trip: its identity, destination, map position and bounds, dates,
 * budgets, currency, party size and the counters that hand out pin and item ids. A header is built
 * blank, from a search pin chosen for a new trip, or from saved JSON. The JSON constructor reads
 * back the keys that toJson writes, apart from the trip name, which it takes as a parameter.
 * nextPinId and nextItemId draw ids from the two atomic counters, and the trip mode drives
 * isSingleCity, isRegion and isCountryOrRegion.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import app.search.SearchPin;

import util.StringUtils;

public class TripHeader {
    /**
     * Stored and restored by constant name through name() and valueOf, so renaming a constant
     * changes the saved form, and valueOf throws IllegalArgumentException on an unknown or empty
     * mode string.
     */
    public enum TripMode {
        COUNTRY,
        REGION,
        SINGLE_CITY
    }

    /**
     * Start at 1 for a new trip and are replaced by the saved values when loading from JSON;
     * getAndIncrement hands each caller a distinct value even across threads.
     */
    AtomicInteger runningPinID = new AtomicInteger(1);
    AtomicLong runningItemID = new AtomicLong(1);
    public String uuid;
    public int version;
    public String tripName;
    public String destination;
    public String countryCode;
    /**
     * Stays null after the no-argument constructor alone, so all three mode checks return false
     * until another constructor sets it.
     */
    private TripMode tripMode;
    public LatLng location;
    public LatLngBounds bounds;
    public LocalDate startDate;
    public long totalDays;
    public String tripWikidata;
    public String sitelink;
    public java.math.BigDecimal totalBudget;
    public java.math.BigDecimal otherBudget;
    public Currency currency;
    public boolean areGuidesDownloaded;
    public boolean isShared;
    public int adultsCount;
    public List<Integer> children;
    public String osmId;

    public long lastModified;
    /**
     * Set to true only by the pin and JSON constructors.
     */
    public boolean isInitialized;


    /**
     * Fills the fields with placeholders (empty strings, zero budgets, position (0,0), epoch day
     * 0, a box from (0,0) to (10,10), one adult and no children) and a fresh random uuid.
     */
    public TripHeader() {
        regenerateUuid();
        tripName = "";
        destination = "";
        countryCode = "";
        location = new LatLng(0,0);
        bounds = new LatLngBounds.Builder().include(new LatLng(0, 0)).include(new LatLng(10, 10)).build();
        this.startDate = LocalDate.ofEpochDay(0);
        totalDays = 0L;
        this.tripWikidata = "";
        this.sitelink = "";
        this.totalBudget = BigDecimal.ZERO;
        this.otherBudget = BigDecimal.ZERO;
        this.currency = new Currency();
        this.areGuidesDownloaded = false;
        this.isShared = false;
        adultsCount = 1;
        children = new ArrayList<>();
        osmId = "";
    }

    /**
     * Calls this() first so that fields not set from the pin keep their defaults; mode must be the
     * exact name of a TripMode constant, and lastModified is stamped with the current time.
     */
    public TripHeader(SearchPin pin, String mode, Currency currency, String osmId, int appVersionCode) {
        this();
        version = appVersionCode;
        destination = StringUtils.sitelinkToName(pin.sitelink);
        countryCode = pin.lowerName.toLowerCase();
        tripMode = TripMode.valueOf(mode);
        location = pin.position;
        bounds = pin.bounds;
        tripWikidata = pin.wikidata;
        sitelink = pin.sitelink;
        this.currency = currency;
        this.osmId = osmId;
        this.lastModified = System.currentTimeMillis();
        this.isInitialized = true;
    }

    /**
     * Does not call this(), so every field comes from the JSON: missing keys give 0 from optInt,
     * NaN from optDouble and "" from optString. The bounds are rebuilt from the four saved corner
     * values.
     */
    public TripHeader(String tripName, JSONObject json, long lastModified) {
        JSONObject jsonbounds = json.optJSONObject("bounds");
        LatLng sw = new LatLng(jsonbounds.optDouble("latsw"), jsonbounds.optDouble("longsw"));
        LatLng ne = new LatLng(jsonbounds.optDouble("latne"), jsonbounds.optDouble("longne"));
        LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();

        runningPinID = new AtomicInteger(json.optInt("runningID"));
        runningItemID = new AtomicLong(json.optInt("runningItemID"));
        uuid = json.optString("uuid");
        version = json.optInt("version");
        this.tripName = tripName;
        destination = json.optString("destination");
        countryCode = json.optString("countryCode").toLowerCase();
        tripMode = TripMode.valueOf(json.optString("mode"));
        location = new LatLng(json.optDouble("lat"), json.optDouble("lon"));
        this.bounds = bounds;
        this.startDate = LocalDate.ofEpochDay(json.optLong("startDate"));
        totalDays = json.optLong("totalDays");
        tripWikidata = json.optString("wikidata");
        osmId = json.optString("osmId");
        sitelink = json.optString("sitelink");
        // Saves without a sitelink fall back to the destination name.
        if (sitelink.isEmpty()) sitelink = destination;


        // Budgets and the rate are saved as strings, and new BigDecimal("") throws, so an absent
        // key is replaced by "0"; a missing totalBudget thus loads as zero.
        String strTotalBudget = json.optString("totalBudget");
        String strOtherBudget = json.optString("otherBudget");
        String strCurrencyRate = json.optString("currencyRate");
        if (strTotalBudget.isEmpty()) strTotalBudget = "0";
        if (strOtherBudget.isEmpty()) strOtherBudget = "0";
        if (strCurrencyRate.isEmpty()) strCurrencyRate = "0";
        totalBudget = new BigDecimal(strTotalBudget);
        otherBudget = new BigDecimal(strOtherBudget);

        this.isShared = json.optBoolean("isShared");



        // Defaults to one adult when the key is absent.
        adultsCount = json.optInt("adultsCount", 1);
        children = new ArrayList<>();
        // Children are saved as keys child0, child1 and so on; at most four are read and gaps are
        // skipped, so keys child0 and child2 give a list of two.
        for (int i = 0; i < 4; i++)
            if (json.has("child" + i))
                children.add(json.optInt("child" + i));

        // The rate uses the string normalised above, so a missing rate becomes zero.
        currency = new Currency(
                json.optString("currencyId"),
                json.optString("currencySymbol"),
                new BigDecimal(strCurrencyRate),
                json.optBoolean("isLocalCurrencyDisplayed"),
                json.optString("currencyIdHome"),
                json.optString("currencySymbolHome"));

        this.lastModified = lastModified;
        isInitialized = true;
    }

    /**
     * The version written is the argument, not the version field, which shadows it here. A
     * JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJson(int version) {
        JSONObject object = new JSONObject();

        try {
            object.put("uuid", uuid);
            object.put("version", version);
            object.put("destination", destination);
            object.put("tripName", tripName);
            object.put("countryCode", countryCode);
            object.put("wikidata", tripWikidata);
            object.put("osmId", osmId);
            object.put("sitelink", sitelink);
            object.put("runningID", runningPinID.get());
            object.put("runningItemID", runningItemID.get());
            object.put("startDate", startDate.toEpochDay());
            object.put("totalDays", totalDays);
            object.put("totalBudget", totalBudget.toString());
            object.put("otherBudget", otherBudget.toString());
            object.put("lat", location.getLatitude());
            object.put("lon", location.getLongitude());
            object.put("mode", tripMode.name());
            object.put("isShared", isShared);
            object.put("adultsCount", adultsCount);
            // Writes child0 up to child(n-1), the keys the JSON constructor looks for.
            for (int i = 0; i < children.size(); i++)
                object.put("child" + i, children.get(i));
            object.put("currencyIdHome", currency.currencyHome);
            object.put("currencySymbolHome", currency.currencySymbolHome);
            object.put("currencyId", currency.currencyLocal);
            object.put("currencyRate", currency.currencyRate);
            object.put("isLocalCurrencyDisplayed", currency.isLocalCurrencyDisplayed);
            object.put("currencySymbol", currency.currencySymbolLocal);
            // Corner keys match the ones the JSON constructor reads to rebuild the bounds.
            JSONObject jsonbounds = new JSONObject();
            jsonbounds.put("latsw", bounds.getSouthWest().getLatitude());
            jsonbounds.put("latne", bounds.getNorthEast().getLatitude());
            jsonbounds.put("longsw", bounds.getSouthWest().getLongitude());
            jsonbounds.put("longne", bounds.getNorthEast().getLongitude());
            object.put("bounds", jsonbounds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void regenerateUuid() {
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Returns the current value and then increments it, so the first item of a new trip gets id 1
     * and the next gets 2.
     */
    public long nextItemId() {
        return runningItemID.getAndIncrement();
    }
    /**
     * Returns the live counter, not a copy, so a caller that changes it shifts the ids that
     * nextItemId hands out.
     */
    public AtomicLong getRunningItemID() {
        return runningItemID;
    }

    public int nextPinId() {
        return runningPinID.getAndIncrement();
    }

    public boolean isSingleCity() {
        return tripMode == TripMode.SINGLE_CITY;
    }

    public boolean isCountryOrRegion() {
        return (tripMode == TripMode.COUNTRY | tripMode == TripMode.REGION);
    }

    public boolean isRegion() {
        return (tripMode == TripMode.REGION);
    }



}
