/*
 * Loads a JSON resource bundled on the classpath into one JSONObject, lazily and under this
 * object's lock, and answers the place, country, group and key queries from it. getPlaces turns
 * the countries and then the cities into SearchPins once and keeps that list, and getSearchPins,
 * getPins and getPinsByWikidata are all built on it. The country maps, groups and key strings are
 * read from the parsed JSON again on each call. Context, strings and the photo size come from the
 * application class instead. prepareOffline rewrites a guide's texts in place as styled text with
 * clickable pin names.
 */
package cache;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikiPage;
import com.welvono.pinyourtrip.repositories.guide.models.WikiSection;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTextItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import accommodation.GroupItem;
import app.pintype.EditablePin;
import app.search.SearchPin;
import ui.PinLinkSpan;

/**
 * GeoCache over the data file shipped in the app (geocache/places.json): countries with their
 * bounds, cities with their country's code (held in lowerName) and hotel amenity groups. The file
 * is read once, on first use.
 */
public class LocalCache implements GeoCache {

    /**
     * The leading slash makes Class.getResourceAsStream look from the classpath root, not from
     * this class's package.
     */
    private static final String DATA_FILE = "/geocache/places.json";

    /**
     * Null until the first data() call; only read or written inside synchronized methods of this
     * instance.
     */
    private JSONObject data;
    /**
     * Built by getPlaces and then handed out as the same list instance, so a change made by one
     * caller is seen by every later caller.
     */
    private List<SearchPin> places;

    /**
     * Synchronized so that concurrent first calls parse the file only once. If reading fails, data
     * stays null and the next call tries again.
     */
    private synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = LocalCache.class.getResourceAsStream(DATA_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // With a non-empty buffer, read returns at least one byte or -1, so the loop stops
                // at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                // Wraps both failures unchecked, so every GeoCache method that needs the data can
                // throw IllegalStateException.
                throw new IllegalStateException("Can't read " + DATA_FILE, e);
            }
        }
        return data;
    }

    @Override
    public synchronized List<SearchPin> getPlaces() {
        // Built once per instance; calling data() from here is fine because the lock is reentrant.
        if (places == null) {
            places = new ArrayList<>();
            JSONArray countries = data().optJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                JSONObject c = countries.optJSONObject(i);
                // Two opposite corners, (south, west) and (north, east), are enough for the
                // builder; for example [47.3, 55.1, 5.9, 15.0] gives (47.3, 5.9) and (55.1, 15.0).
                JSONArray b = c.optJSONArray("bbox");
                // bbox is [south, north, west, east]
                LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(b.optDouble(0), b.optDouble(2)))
                        .include(new LatLng(b.optDouble(1), b.optDouble(3))).build();
                places.add(new SearchPin(c.optString("name"), c.optString("id"), c.optString("name"),
                        c.optString("code"), bounds, new ArrayList<>()));
            }
            JSONArray cities = data().optJSONArray("cities");
            for (int i = 0; i < cities.length(); i++) {
                JSONObject c = cities.optJSONObject(i);
                // optDouble yields NaN when lat or lon is missing, so such a city gets a NaN
                // position rather than an error.
                places.add(new SearchPin(c.optString("name"), "", new LatLng(c.optDouble("lat"), c.optDouble("lon")),
                        c.optString("name"), c.optString("id"), Pin.PLACE_TYPE.CITY, c.optString("code"),
                        new ArrayList<>(), 0));
            }
        }
        // Countries come first in the list, in file order, followed by the cities.
        return places;
    }

    @Override
    public List<SearchPin> getSearchPins() {
        // Returns the same cached list as getPlaces.
        return getPlaces();
    }

    @Override
    public List<Pin> getPins() {
        // A new list on each call, so callers may add or remove entries without touching the
        // cache; the pin objects themselves are shared.
        return new ArrayList<>(getPlaces());
    }

    @Override
    public Map<String, Pin> getPinsByWikidata() {
        Map<String, Pin> pins = new HashMap<>();
        // Duplicate wikidata keys keep the last pin; cities come after countries, so a city with a
        // country's key replaces it.
        for (SearchPin pin : getPlaces()) pins.put(pin.wikidata, pin);
        return pins;
    }

    @Override
    public Map<String, String> getCountryNames() {
        return countryField("name");
    }

    @Override
    public Map<String, String> loadCountryIds() {
        return countryField("id");
    }

    /**
     * The LinkedHashMap keeps the file's country order, keyed by code. A duplicate code keeps its
     * first position but takes the later value, and a missing field maps to "".
     */
    private Map<String, String> countryField(String field) {
        Map<String, String> map = new LinkedHashMap<>();
        JSONArray countries = data().optJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject c = countries.optJSONObject(i);
            map.put(c.optString("code"), c.optString(field));
        }
        return map;
    }

    @Override
    public List<GroupItem> getGroups() {
        // Parsed again on each call into fresh GroupItems; a missing id becomes 0.
        List<GroupItem> groups = new ArrayList<>();
        JSONArray array = data().optJSONArray("groups");
        for (int i = 0; i < array.length(); i++) {
            JSONObject g = array.optJSONObject(i);
            GroupItem item = new GroupItem();
            item.id = g.optInt("id");
            item.name = g.optString("name");
            item.groupName = g.optString("groupName");
            groups.add(item);
        }
        return groups;
    }

    @Override
    public Context getContext() {
        return PinYourTrip.getAppContext();
    }

    @Override
    public String getString(int resId, Object... args) {
        return PinYourTrip.getString2(resId, args);
    }

    @Override
    public int getPhotoSize() {
        return PinYourTrip.getVersionCode();
    }

    @Override
    public String getAccessToken() {
        // Read from the same bundled file; optString gives "" when the key is absent.
        return data().optString("accessToken");
    }

    @Override
    public String getApiKey() {
        return data().optString("apiKey");
    }

    /** The guide parser's HTML (<b>, <a href=...>) as styled text with links. */
    @Override
    public CharSequence formatText(String text) {
        // Legacy mode puts two newlines between block-level elements.
        return android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Formats every text of the guide and links each name of the trip's current pins in it to that
     * pin, so the guide reads without the network.
     */
    @Override
    public void prepareOffline(WikiGuide guide, Map<String, EditablePin> currentPins, String tripId, boolean isDownload,
                               PinLinkSpan.PinClickListener listener) {
        // Mutates the passed guide in place; nothing is returned.
        for (WikiPage page : guide.pages) {
            for (WikiSection section : page.sections) {
                for (WikivoyageTextItem item : section.textItems) {
                    if (item.getText() == null) continue;
                    // toString drops any spans the item already had before the text is formatted
                    // again; the SpannableString lets the pin links be added.
                    SpannableString text = new SpannableString(formatText(item.getText().toString()));
                    for (EditablePin pin : currentPins.values()) {
                        // An empty name would match at every index and add zero-length spans.
                        if (pin.name.isEmpty()) continue;
                        // Searching again from at + 1 also finds overlapping matches; for example
                        // "Rome" in "Rome, Rome" gets spans at 0 and 6. Each pin is matched on its
                        // own, so names inside other names get overlapping spans.
                        for (int at = text.toString().indexOf(pin.name); at >= 0; at = text.toString().indexOf(pin.name, at + 1))
                            text.setSpan(new PinLinkSpan(pin, listener), at, at + pin.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Replaces the item's text with the linked version.
                    item.setText(text);
                }
            }
        }
    }
}
