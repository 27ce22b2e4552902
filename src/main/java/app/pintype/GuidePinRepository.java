/*
 * Loads, filters and ranks the places shown for a trip's country or region. Pins come from stored
 * database pins, from a Wikidata SPARQL query for the country, or from the trip storage cache. The
 * step classes call back into matchGuidePins, negateSeenCounts, filterByBounds, markTopPlaces and
 * toPins. Guide places are matched to pins by wikidata id, with Wikivoyage API calls resolving
 * titles to ids and region pages to one representative place. A negative count marks a
 * guide-listed pin, which markTopPlaces turns into the TOP type.
 */
package app.pintype;

import com.mapbox.geojson.BoundingBox;
import com.mapbox.geojson.CoordinateContainer;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.destination.PlaceBoundsRepository;
import cache.GeoCache;
import network.ImageLoader;
import network.ParsedRequest;
import app.guide2.WikivoyageParser;
import preferences.PinPreferences;
import scheduling.Scheduler;
import app.search.SearchPin;
import sparql.ResponseModel;
import app.storage.TripStorage;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import app.trip.store.TripStore;
import util.GeoUtils;
import util.StringUtils;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public class GuidePinRepository extends AbstractPlaceLoader {

    /**
     * Placeholder returned by boundsFor for an empty key. Its coordinates() and bbox() return
     * null, which filterByBounds treats as having no polygon.
     */
    private CoordinateContainer emptyContainer = new CoordinateContainer() {
        @Override
        public BoundingBox bbox() {
            return null;
        }

        @Override
        public Object coordinates() {
            return null;
        }

        @Override
        public String toJson() {
            return "";
        }

        @Override
        public String type() {
            return "";
        }
    };
    /**
     * Holds the shared bounds request while it runs. The success, empty-result, parse-error and
     * request-error paths of fetchBoundsPolygon set it back to null.
     */
    private Observable<CoordinateContainer> pendingBounds;
    /**
     * Holds the shared country pin load from loadCountryPins, cleared on its first value or on
     * error.
     */
    private Observable<List<EditablePin>> pendingCountryPins;

    public GuidePinRepository(TripStore pinRepository,
                              ImageLoader imageLoader,
                              PinPreferences pinPreferences,
                              TripStorage tripStorage,
                              GeoCache geoCache,
                              Scheduler mapService) {
        super(pinRepository, imageLoader, pinPreferences, tripStorage, geoCache, mapService);
    }

    /**
     * Takes, in wikidataIds order, the first pin for each id and splits the pins into regions and
     * other places. Regions are not returned themselves: each is replaced by one representative
     * place from resolvePins, appended after the direct places. Example: ids [A, R] where R is a
     * region yield [A] plus the place resolvePins picks for R, or just [A] if nothing survives.
     */
    private Observable<List<EditablePin>> pinsForWikidata(final List<String> wikidataIds,
                                                   final List<EditablePin> pins) {
        final List<EditablePin> places = new ArrayList<>();
        final List<EditablePin> regions = new ArrayList<>();
        for (String wikidata : wikidataIds) {
            for (EditablePin pin : pins) {
                if (pin.wikidata.equals(wikidata)) {
                    if (pin.getType().equals(Pin.PLACE_TYPE.REGION)) {
                        regions.add(pin);
                    } else {
                        places.add(pin);
                    }
                    // Only the first pin with a given id is taken, but an id repeated in
                    // wikidataIds adds that pin again.
                    break;
                }
            }
        }
        // With no regions the list is emitted at once, with no network calls.
        if (regions.isEmpty()) {
            return Observable.just(places);
        } else {
            // The mapping appends to the captured places list and returns it, so the emitted list
            // is that same instance.
            return resolvePins(regions, places, pins).map(new Function<List<EditablePin>, List<EditablePin>>() {
                @Override
                public List<EditablePin> apply(List<EditablePin> t) {
                    places.addAll(t);
                    return places;
                }
            });
        }
    }

    /**
     * Keeps only the EditablePin entries of the pinRepository list and drops any other Pin
     * subtype.
     */
    private List<EditablePin> cachedPins(String wikidata) {
        final List<EditablePin> cached = new ArrayList<>();
        List<Pin> pins = pinRepository.getPins(wikidata);
        for (Pin pin : pins) {
            if (pin instanceof EditablePin) {
                cached.add((EditablePin) pin);
            }
        }
        return cached;
    }

    /**
     * Measures each place's distance from pin with LatLng.distanceTo, orders the places with
     * GeoUtils.sortByValue, reverses that order and emits at most the first five. Three places all
     * come back; eight places give five.
     */
    private Observable<List<EditablePin>> nearestPins(final List<EditablePin> retVal, final Pin pin) {
        Map<EditablePin, Double> distances = new LinkedHashMap<>();
        for (EditablePin place : retVal) {
            distances.put(place, pin.position.distanceTo(place.position));
        }
        distances = GeoUtils.sortByValue(distances);
        List<EditablePin> sortedPlaces = new ArrayList<>(distances.keySet());
        Collections.reverse(sortedPlaces);
        return Observable.just(sortedPlaces.size() > 5 ? sortedPlaces.subList(0, 5) : sortedPlaces);
    }

    /**
     * Enriches countryPins with page-view counts, then negates the count of every enriched place
     * whose wikidata is in seen. Counts that are already negative stay as they are, and a count of
     * 0 stays 0, so it never reads as negative later. Example: a guide-listed place with count 120
     * becomes -120, which markTopPlaces later turns into TOP. The emitted list is the one the
     * enricher returns.
     */
    final Observable<List<EditablePin>> negateSeenCounts(final List<EditablePin> seen,
                                                  final List<EditablePin> countryPins) {

        return new PageviewEnricher(wikidataClient)
                .enrichWikivoyagePins(countryPins)
                .map(new Function<List<EditablePin>, List<EditablePin>>() {
                    @Override
                    public List<EditablePin> apply(List<EditablePin> t) {
                        for (EditablePin place : t) {
                            for (EditablePin seenPlace : seen) {
                                if (seenPlace.wikidata.equals(place.wikidata)) {
                                    if (place.count >= 0) {
                                        place.setCount(place.count * -1);
                                    }
                                }
                            }
                        }
                        return t;
                    }
                });
    }

    /**
     * Reduces a set of Wikivoyage titles to one. No titles gives an empty string, and a single
     * title is emitted as is without a request. Otherwise one info query covers all titles and
     * picks the page with the largest length value.
     */
    private Observable<String> findLongestTitle(final Set<String> keys) {
        Observable<String> longestTitle;
        if (keys.isEmpty()) {
            longestTitle = Observable.just("");
        } else if (keys.size() == 1) {
            longestTitle = Observable.just(keys.iterator().next());
        } else {
            longestTitle = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) {
                    StringBuilder builder = new StringBuilder();
                    for (String title : keys) {
                        // Titles are URL-encoded and joined with '|', the MediaWiki multi-value
                        // separator, and the trailing '|' is deleted below. This branch only runs
                        // for two or more titles, so there is always a character to delete.
                        builder.append(StringUtils.urlEncode(title)).append("|");
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    String url = "https://en.wikivoyage.org/w/api.php?action=query&prop=info&format=json&redirects=true&titles=" + builder.toString();
                    wikidataClient.submit(new ParsedRequest.Builder(url, "wikivoyageGetInfoPage", JSONObject.class,
                            new ParsedRequest.Callback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    try {
                                        String title = "";
                                        JSONObject jsonPage = result.getJSONObject("query").getJSONObject("pages");
                                        int longestLength = 0;
                                        Iterator<String> keys = jsonPage.keys();
                                        while (keys.hasNext()) {
                                            JSONObject page = jsonPage.getJSONObject(keys.next());
                                            // optInt gives 0 when length is missing, and only a
                                            // strictly larger length wins. A tie therefore keeps
                                            // the first page seen, and if no page has a positive
                                            // length the title emitted is empty.
                                            int length = page.optInt("length");
                                            if (length > longestLength) {
                                                longestLength = length;
                                                title = page.getString("title");
                                            }
                                        }
                                        // The API returns titles with spaces; callers convert them
                                        // to the underscore form used as map keys.
                                        emitter.onNext(title);
                                        emitter.onComplete();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        emitter.onError(e);
                                    }
                                }

                                @Override
                                public void onError(String exception) {
                                    emitter.onError(new Throwable(exception));
                                }
                            }).disableCache());
                }
            });

        }
        return longestTitle;
    }

    /**
     * Finds which of places the guide lists and returns them through pinsForWikidata, which
     * resolves region pins to a representative place. The list from guide.getPinsInPlaces() is
     * edited in place. Guide pins whose wikidata matches no place are removed and their names
     * queued for a title lookup. Of the rest, those with an empty wikidata are also queued by
     * name, and the others contribute their ids.
     */
    final Observable<List<EditablePin>> matchGuidePins(final List<EditablePin> places, final WikiGuide guide) {
        final List<WikivoyagePin> wikivoyagePins = guide.getPinsInPlaces();
        final List<String> wikidataIds = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        Iterator<WikivoyagePin> iterator = wikivoyagePins.iterator();
        while (iterator.hasNext()) {
            WikivoyagePin wikivoyagePin = iterator.next();
            boolean found = false;
            for (EditablePin pin : places) {
                if (wikivoyagePin.wikidata.equals(pin.wikidata)) {
                    found = true;
                    break;
                }

            }
            // A guide pin not found among places is removed here, so the second pass only sees
            // matched pins, but its name is still looked up below.
            if (!found) {
                titles.add(wikivoyagePin.name);
                iterator.remove();
            }
        }
        iterator = wikivoyagePins.iterator();
        while (iterator.hasNext()) {
            WikivoyagePin wikivoyagePin = iterator.next();
            if (wikivoyagePin.wikidata.isEmpty()) {
                titles.add(wikivoyagePin.name);
            } else {
                wikidataIds.add(wikivoyagePin.wikidata);
            }
        }
        if (titles.isEmpty()) {
            return pinsForWikidata(wikidataIds, places);
        } else {
            // Ids found for the queued titles are appended after the directly known ids, which
            // sets their order in the result. Titles without a wikibase_item add nothing.
            return fetchWikidataIds(titles).flatMap(new Function<Map<String, String>, ObservableSource<List<EditablePin>>>() {

                @Override
                public ObservableSource<List<EditablePin>> apply(Map<String, String> t) {
                    wikidataIds.addAll(t.values());
                    return pinsForWikidata(wikidataIds, places);
                }
            });
        }
    }

    /**
     * Downloads an OpenStreetMap object's boundary from Nominatim's lookup endpoint, thins its
     * coordinates and emits it as a Mapbox Polygon or MultiPolygon, also storing it through
     * pinRepository.setBounds. The request runs on the io scheduler and is shared with
     * replay(1).refCount(). Concurrent subscribers trigger one request, and a later subscriber
     * gets the last value while any subscriber remains.
     */
    private Observable<CoordinateContainer> fetchBoundsPolygon(final String osmId) {
        pendingBounds = Observable.create(new ObservableOnSubscribe<CoordinateContainer>() {
            @Override
            public void subscribe(final ObservableEmitter<CoordinateContainer> emitter) {
                String request = "https://nominatim.openstreetmap.org/lookup?osm_ids=" + osmId + "&polygon_geojson=1&format=json";
                wikidataClient.submit(new ParsedRequest.Builder(request, "nominatimPolygon", JSONArray.class,
                        new ParsedRequest.Callback<JSONArray>() {
                            @Override
                            public void onSuccess(JSONArray result) {
                                try {
                                    // A null or empty array means Nominatim returned no object for
                                    // the id. This is reported as an error, not as an empty
                                    // geometry.
                                    if (result == null || result.length() <= 0) {
                                        pendingBounds = null;
                                        emitter.onError(new IllegalStateException("Cant download bounds for: " + osmId));
                                        return;
                                    }
                                    JSONArray coordinates;
                                    // Results are read in order, and the first whose geometry type
                                    // is Polygon or MultiPolygon is emitted and ends the callback.
                                    for (int i = 0; i < result.length(); i++) {
                                        final JSONObject resultObject = result.getJSONObject(i);
                                        final JSONObject geometry = resultObject.getJSONObject("geojson");
                                        JSONObject feature = new JSONObject();
                                        feature.put("type", geometry.getString("type"));
                                        coordinates = geometry.getJSONArray("coordinates");
                                        JSONArray allPoints = new JSONArray();
                                        JSONArray points;
                                        int distance;
                                        // Thin out each ring, keeping its first and last point and every fourth one.
                                        if (geometry.getString("type").equals("MultiPolygon")) {
                                            // A MultiPolygon nests polygons, then rings, then
                                            // points, so its thinning runs one level deeper than
                                            // for a Polygon. Example: a ring of 10 points keeps
                                            // indices 0, 4, 8 and 9, so 4 points. A ring of 5
                                            // keeps only 0 and 4.
                                            distance = 4;
                                            for (int n = 0; n < coordinates.length(); n++) {
                                                points = coordinates.getJSONArray(n);
                                                JSONArray allValidPoints = new JSONArray();
                                                for (int j = 0; j < points.length(); j++) {
                                                    JSONArray validPoints = points.getJSONArray(j);
                                                    JSONArray reduced = new JSONArray();
                                                    for (int k = 0; k < validPoints.length(); k++) {
                                                        boolean isFirst = k == 0;
                                                        boolean isLast = k == validPoints.length() - 1;
                                                        boolean isClose = k % distance == 0;
                                                        if ((isFirst | isLast | isClose)) {
                                                            reduced.put(validPoints.get(k));
                                                        }
                                                    }
                                                    allValidPoints.put(reduced);
                                                }
                                                allPoints.put(allValidPoints);
                                            }
                                        } else {
                                            // A Polygon's coordinates are rings of points, and
                                            // each ring keeps its first and last point, so the
                                            // closing point that repeats the start survives
                                            // thinning.
                                            distance = 4;
                                            for (int n = 0; n < coordinates.length(); n++) {
                                                points = coordinates.getJSONArray(n);
                                                JSONArray allValidPoints = new JSONArray();
                                                for (int j = 0; j < points.length(); j++) {
                                                    boolean isFirst = j == 0;
                                                    boolean isLast = j == points.length() - 1;
                                                    boolean isClose = j % distance == 0;
                                                    if ((isFirst | isLast | isClose)) {
                                                        allValidPoints.put(points.get(j));
                                                    }
                                                }
                                                allPoints.put(allValidPoints);
                                            }
                                        }
                                        // Nominatim gives the box as south, north, west, east.
                                        // Taking indices 2, 0, 3, 1 yields the GeoJSON west,
                                        // south, east, north order that filterByBounds later reads
                                        // through bbox().
                                        JSONArray boundingBox = new JSONArray();
                                        boundingBox.put(resultObject.getJSONArray("boundingbox").get(2));
                                        boundingBox.put(resultObject.getJSONArray("boundingbox").get(0));
                                        boundingBox.put(resultObject.getJSONArray("boundingbox").get(3));
                                        boundingBox.put(resultObject.getJSONArray("boundingbox").get(1));
                                        feature.put("bbox", boundingBox);
                                        feature.put("coordinates", allPoints);
                                        if (feature.getString("type").equals("Polygon") | feature.getString("type").equals("MultiPolygon")) {
                                            CoordinateContainer geometryObject;
                                            if (feature.optString("type").equals("Polygon")) {
                                                geometryObject = Polygon.fromJson(feature.toString());
                                            } else if (feature.optString("type").equals("MultiPolygon")) {
                                                geometryObject = MultiPolygon.fromJson(feature.toString());
                                            } else {
                                                geometryObject = null;
                                                emitter.onError(new Throwable());
                                            }

                                            // The geometry is stored on pinRepository before
                                            // onNext, so it is already set when subscribers
                                            // receive it.
                                            pinRepository.setBounds(geometryObject);
                                            pendingBounds = null;

                                            emitter.onNext(geometryObject);
                                            emitter.onComplete();
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Any missing key or wrong value type in the response ends
                                    // here. The JSONException is replaced by a message naming the
                                    // osmId.
                                    pendingBounds = null;
                                    emitter.onError(new IllegalStateException("Cant parse bounds for: " + osmId ));
                                }
                            }

                            @Override
                            public void onError(String exception) {
                                pendingBounds = null;
                                emitter.onError(new Throwable(exception));
                            }
                        }).disableCache().useLongTimeout());
            }
        }).subscribeOn(mapService.io()).replay(1).refCount();
        return pendingBounds;
    }

    /**
     * Turns guide text into plain words for name matching. It normalizes the text, decodes HTML
     * entities, replaces each anchor element with its inner text, and replaces every character
     * other than letters, digits, apostrophes, hyphens and whitespace with a space.
     */
    private String cleanGuideText(EditablePin guidePlace, String result) {
        result = StringUtils.normalize(result);
        result = StringUtils.decodeHtml(result);
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<a.*?/a>");
        Matcher matcher = pattern.matcher(result);
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group().replaceAll("<a.*?>", "").replace("</a>", "")));
        }
        matcher.appendTail(sb);
        result = sb.toString();
        sb = new StringBuffer();
        pattern = Pattern.compile("[^A-Za-z0-9'\\-\\s]");
        matcher = pattern.matcher(result);
        while (matcher.find()) {
            matcher.appendReplacement(sb, " ");
        }
        matcher.appendTail(sb);
        result = sb.toString();
        // Only for a place whose name has two or more words are its own name, sitelink and aliases
        // removed, so they are not counted as mentions of nearby cities. The surrounding
        // whitespace goes with them and joins the neighbouring words. Example: 'via New York to'
        // with the name 'New York' becomes 'viato'.
        if (StringUtils.split(guidePlace.name, ' ').size() >= 2) {
            result = result.replaceAll("\\s+" + StringUtils.normalize(guidePlace.name) + "\\s+", "");
            result = result.replaceAll("\\s+" + StringUtils.normalize(guidePlace.sitelink) + "\\s+", "");
            for (String alias : guidePlace.aliases) {
                result = result.replaceAll("\\s+" + StringUtils.normalize(alias) + "\\s+", "");
            }
        }
        return result;
    }

    /**
     * Sorts result in place by EditablePin's natural order. Only when the list has more than 20
     * pins does each pin with a negative count get the TOP type. Example: 25 pins with 6 negative
     * counts give 6 TOP pins; 20 pins give none, whatever their counts.
     */
    final void markTopPlaces(List<EditablePin> result) {
        Collections.sort(result);

        if (result.size() > 20) {
            for (Pin place : result) {
                if (place.count < 0) {
                    place.addPlaceType(Pin.PLACE_TYPE.TOP);
                }
            }
        }
    }

    /**
     * Converts stored pins one to one and keeps their order. Each type string must be the exact
     * name of a PLACE_TYPE constant, because Enum.valueOf throws IllegalArgumentException for any
     * other value.
     */
    final List<EditablePin> toPins(List<DatabasePin> pins) {
        List<EditablePin> editablePins = new ArrayList<>();
        for (DatabasePin pin : pins) {
            List<Pin.PLACE_TYPE> types = new ArrayList<>();
            for (String type : pin.type) {
                types.add(Pin.PLACE_TYPE.valueOf(type));
            }
            editablePins.add(new EditablePin(pin.name,
                    new LatLng(pin.latitude, pin.longitude),
                    pin.wikidata,
                    types,
                    pin.typeTags,
                    pin.sitelink,
                    pin.count));
        }
        return editablePins;
    }

    /**
     * Resolves Wikivoyage page titles to Wikidata ids in one pageprops query. It emits a map from
     * each resolved title, with spaces turned into underscores, to its wikibase_item. Because
     * redirects are followed, a key can differ from the title requested. An empty title list
     * returns an empty map without a request.
     */
    private Observable<Map<String, String>> fetchWikidataIds(final List<String> titles) {
        if (titles.isEmpty()) {
            return Observable.just(new HashMap<String, String>());
        }
        return Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<String, String>> emitter) {
                StringBuilder builder = new StringBuilder();
                String separator = "";
                for (String title : titles) {
                    // encodeTitle is applied to each title, and the separator only goes between
                    // titles, so no trailing '|' needs removing.
                    builder.append(separator).append(StringUtils.encodeTitle(title));
                    separator = "|";
                }
                String url = "https://en.wikivoyage.org/w/api.php?action=query&prop=pageprops&format=json&redirects=true&titles=" + builder.toString();
                wikidataClient.submit(new ParsedRequest.Builder(url, "wikivoyageGetWikidata",
                        JSONObject.class,
                        new ParsedRequest.Callback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // A response without query or pages, e.g. when no title matched a
                                // page, emits an empty map instead of failing.
                                JSONObject jsonObject = result.optJSONObject("query");
                                if (jsonObject == null) {
                                    emitter.onNext(new HashMap<String, String>());
                                    emitter.onComplete();
                                    return;
                                }
                                JSONObject pages = jsonObject.optJSONObject("pages");
                                if (pages == null) {
                                    emitter.onNext(new HashMap<String, String>());
                                    emitter.onComplete();
                                    return;
                                }

                                Iterator<String> keys = pages.keys();
                                Map<String, String> retVal = new HashMap<>();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // A page without pageprops or without a wikibase_item, such as
                                    // a missing page, throws here and is left out of the map; the
                                    // other pages are still read.
                                    try {
                                        JSONObject guidePlace = pages.getJSONObject(key);
                                        retVal.put(guidePlace.getString("title").replace(" ", "_"), guidePlace.getJSONObject("pageprops").getString("wikibase_item"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                emitter.onNext(retVal);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(String exception) {
                                emitter.onError(new Throwable(exception));
                            }
                        }).disableCache());
            }
        });
    }

    /**
     * Runs findWikidataMatch for every region pin and collects the places they resolve to,
     * skipping regions that resolved to nothing. An empty pins list returns an empty list
     * directly, because Observable.zip over no sources completes without emitting.
     */
    private Observable<List<EditablePin>> resolvePins(final List<EditablePin> pins,
                                               final List<EditablePin> places,
                                               final List<EditablePin> countryPlaces) {
        if (pins.isEmpty()) {
            return Observable.just(new ArrayList<EditablePin>());
        } else {
            List<Observable<EditablePin>> mapped = new ArrayList<>();
            for (final EditablePin place : pins) {
                mapped.add(findWikidataMatch(place, places, countryPlaces));
            }
            // zip emits one array, in the same order as pins, once every lookup has emitted. A
            // failing lookup fails the whole zip.
            return Observable.zip(mapped, new Function<Object[], List<EditablePin>>() {
                @Override
                public List<EditablePin> apply(Object[] strings) {
                    List<EditablePin> retVal = new ArrayList<>();
                    for (Object placeId : strings) {
                        EditablePin place = (EditablePin) placeId;
                        // A region with no usable match yields a blank EditablePin, and the
                        // empty-name check here drops it.
                        if (!place.name.isEmpty()) {
                            retVal.add(place);
                        }
                    }
                    return retVal;
                }
            });
        }
    }

    /**
     * Tests one place against the boundary with Turf on the computation scheduler. For a Polygon
     * or MultiPolygon it emits the place if inside, otherwise a blank EditablePin, so each call
     * gives the single value zip waits for.
     */
    private Observable<EditablePin> filterByContainer(final CoordinateContainer coordinateContainer,
                                               final EditablePin place) {
        return Observable.create(new ObservableOnSubscribe<EditablePin>() {
            @Override
            public void subscribe(ObservableEmitter<EditablePin> emitter) {
                if (coordinateContainer instanceof Polygon) {
                    // Turf takes longitude first, so the point is built with getLongitude before
                    // getLatitude.
                    boolean containsPlace = com.mapbox.turf.TurfJoins.inside(Point.fromLngLat(place.position.getLongitude(), place.position.getLatitude()),
                            (Polygon) coordinateContainer);
                    if (containsPlace) {
                        emitter.onNext(place);
                    } else {
                        emitter.onNext(new EditablePin()); // Filtered.
                    }
                } else if (coordinateContainer instanceof MultiPolygon) {
                    boolean containsPlace = com.mapbox.turf.TurfJoins.inside(Point.fromLngLat(place.position.getLongitude(), place.position.getLatitude()),
                            (MultiPolygon) coordinateContainer);
                    if (containsPlace) {
                        emitter.onNext(place);
                    } else {
                        emitter.onNext(new EditablePin()); // Filtered.
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(mapService.computation());
    }

    /**
     * Parses the SPARQL bindings into pins with the inherited parseBindings, removes pins with a
     * repeated wikidata id through dedupeByWikidata, and emits the list on the computation
     * scheduler.
     */
    private Observable<List<EditablePin>> fromResponse(final ResponseModel result) {
        return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {
                List<EditablePin> retVal = parseBindings(result);
                EditablePin.dedupeByWikidata(retVal);
                emitter.onNext(retVal);
                emitter.onComplete();
            }
        }).subscribeOn(mapService.computation());
    }

    /**
     * Builds the country place list in four stages: the SPARQL query for the country's wikidata
     * id, parsing, filtering and typing against guide pins, then page-view enrichment. Each stage
     * starts from the list the stage before emitted.
     */
    private Observable<List<EditablePin>> loadGuidePins(String wikidata) {
        final PageviewEnricher placeEnricher = new PageviewEnricher(wikidataClient);
        return querySparqlPlaces(wikidata)
                .flatMap(this::fromResponse)
                .flatMap(this::filterAndClassify)
                .flatMap(placeEnricher::enrichWikivoyagePins);
    }

    /**
     * Returns up to five CITY or ISLAND pins near pin that the cleaned guide text mentions,
     * ordered by mention count through GeoUtils.sortByValue. Candidates lie within distance metres
     * of pin, are not pin itself and are not in places. The search starts at 125000 and widens
     * once to 175000 when there is no candidate or none is mentioned. An empty outcome at 175000
     * returns an empty list.
     */
    private List<EditablePin> matchNearbyCities(final Pin pin, String result, final List<EditablePin> places, final List<EditablePin> countryPlaces, int distance) {
        List<EditablePin> nearbyPins = new ArrayList<>();
        for (EditablePin place : countryPlaces) {
            if (!pin.wikidata.equals(place.wikidata) && pin.position.distanceTo(place.position) <= distance) {
                if (place.getType().equals(Pin.PLACE_TYPE.CITY) | place.getType().equals(Pin.PLACE_TYPE.ISLAND)) {
                    boolean exists = false;
                    for (EditablePin guidePlace : places) {
                        if (guidePlace.wikidata.equals(place.wikidata)) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) nearbyPins.add(place);
                }
            }
        }
        // Example: no candidate within 125 km retries at 175 km, and no candidate there returns an
        // empty list.
        if (nearbyPins.isEmpty() && distance == 125000) {
            return matchNearbyCities(pin, result, places, countryPlaces, 175000);
        } else if (nearbyPins.isEmpty() && distance == 175000) {
            return new ArrayList<>();
        } else {
            Map<EditablePin, Integer> cities = new LinkedHashMap<>();
            for (EditablePin city : nearbyPins) {
                String sitelink = StringUtils.titleFromSitelink(StringUtils.normalize(city.sitelink));
                // Removes parenthesized parts and everything after a comma, slash or backslash,
                // then trims. Example: 'Springfield (Illinois)' becomes 'Springfield' and 'Paris,
                // France' becomes 'Paris'.
                String shortSitelink = sitelink.replaceAll("(\\(.*?\\))|(,.*)|(\\/.*)|(\\\\.*)", "").trim();
                String name = StringUtils.normalize(city.name);
                String shortName = name.replaceAll("(\\(.*?\\))|(,.*)|(\\/.*)|(\\\\.*)", "").trim();
                String regex = sitelink + "|" + name + "|" + shortSitelink + "|" + shortName;
                // The four name forms are alternatives in one pattern that needs whitespace on
                // both sides, so a name inside a longer word does not count.
                Pattern pattern = Pattern.compile("\\s+(" + regex + ")\\s+");
                Matcher matcher = pattern.matcher(result);
                String newDescription = result;
                int positive = 0;
                // Each hit is counted and its first occurrence removed from a copy of the text, so
                // the alias pass below cannot count the same words again. Example: a text naming
                // the city twice gives positive 2 before aliases.
                while (matcher.find()) {
                    positive++;
                    newDescription = StringUtils.replaceFirst(newDescription, matcher.group(), "");
                }
                for (String punny : city.aliases) {
                    punny = StringUtils.normalize(punny);
                    punny = punny + "|" + punny.replaceAll("(\\(.*?\\))|(,.*)|(\\/.*)|(\\\\.*)", "");
                    Pattern pat = Pattern.compile("\\s+(" + punny + ")\\s+");
                    Matcher mat = pat.matcher(newDescription);
                    while (mat.find()) {
                        positive++;
                        newDescription = StringUtils.replaceFirst(newDescription, mat.group(), "");
                    }
                }
                // Only cities mentioned at least once become candidates for the result.
                if (positive > 0) {
                    cities.put(city, positive);
                }
            }
            if (!cities.isEmpty()) {
                cities = GeoUtils.sortByValue(cities);
                List<EditablePin> nearest = new ArrayList<>(cities.keySet());
                return new ArrayList<>(nearest.size() > 5 ? nearest.subList(0, 5) : nearest);
            }
            // There were candidates within 125 km but none was mentioned, so the wider radius is
            // tried.
            if (distance == 125000) {
                return matchNearbyCities(pin, result, places, countryPlaces, 175000);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Finds places related to pin for a guide. When the state code is 3, it returns the five
     * stored trip places nearest to pin. Otherwise, a guide with a Districts, Boroughs or
     * Subdivisions page yields an empty list. Any other guide has its text cleaned and scanned by
     * matchNearbyCities on the computation scheduler.
     */
    public Observable<List<EditablePin>> loadNearbyPins(final Pin pin, final State<WikiGuide> state) {
        final String tripWikidata = pinRepository.getTripHeader().tripWikidata;
        final String wikidata = pinRepository.getTripHeader().countryCode;
        final List<EditablePin> places = tripStorage.getPlaces(tripWikidata, wikidata);
        if (state.getState() == 3) {
            return nearestPins(places, pin);
        } else {
            boolean isTopLevel = state.getResult().hasPage("Districts") | state.getResult().hasPage("Boroughs") | state.getResult().hasPage("Subdivisions");
            if (isTopLevel) {
                return Observable.just(new ArrayList<EditablePin>());
            } else {
                return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {
                        // A blank EditablePin stands in for the guide place when pin is not among
                        // the stored places.
                        EditablePin guidePlace = new EditablePin();
                        for (EditablePin place : places) {
                            if (pin.wikidata.equals(place.wikidata)) {
                                guidePlace = place;
                                break;
                            }
                        }
                        String result = cleanGuideText(guidePlace, state.getResult().toString());
                        // An empty places list means no candidate is excluded for already being
                        // shown.
                        List<EditablePin> retVal = matchNearbyCities(pin, result, new ArrayList<>(), places, 125000);
                        emitter.onNext(retVal);
                        emitter.onComplete();
                    }
                }).subscribeOn(mapService.computation());
            }
        }
    }

    /**
     * Returns the places for a guide page from the first source that applies. Pins already held in
     * pinRepository for pin's wikidata come first. If there is no trip storage cache file, the
     * stored database pins go through the region or country chain. Otherwise the places are read
     * from the cache file.
     */
    public Observable<List<EditablePin>> loadPinsForGuide(final Pin pin, final WikiGuide result, final String title) {
        final String wikidata = pin.wikidata;
        final String countryCode = pinRepository.getTripHeader().countryCode;
        List<Pin> pins = pinRepository.getPins(wikidata);
        // A non-null list counts as loaded even when empty, so it is not reloaded.
        if (pins != null) {
            return Observable.just(cachedPins(wikidata));
        }
        if (tripStorage.getCacheFile(wikidata, countryCode) == null) {
            // Region guides go through RegionPinsMapper, with title passed as its osmId argument;
            // every other type goes through CountryPinsMapper.
            if (pin.getType() == Pin.PLACE_TYPE.REGION) {
                return preferences.loadDatabasePins(pinRepository.getTripHeader().countryCode, wikidata)
                        .flatMap(new RegionPinsMapper(this, countryCode, title, result, wikidata));
            } else {
                return preferences.loadDatabasePins(pinRepository.getTripHeader().countryCode, wikidata)
                        .flatMap(new CountryPinsMapper(this, result, wikidata, countryCode));

            }
        }
        return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {
                // Cached places are sorted and put into pinRepository, so the next call for this
                // wikidata takes the first branch.
                List<EditablePin> places = tripStorage.getPlaces(wikidata, countryCode);
                Collections.sort(places);
                pinRepository.putPins(wikidata, new ArrayList<Pin>(places));
                emitter.onNext(places);
                emitter.onComplete();
            }
        }).subscribeOn(mapService.io());
    }

    /**
     * Loads all places of the trip's country. The country code is mapped to a wikidata id through
     * loadCountryIds, then loadGuidePins runs on io, and setDays receives the list before it is
     * emitted. replay(1).refCount() shares one load among concurrent subscribers, and the field is
     * cleared on success or error.
     */
    public Observable<List<EditablePin>> loadCountryPins() {
        pendingCountryPins = loadGuidePins(guideRepository.loadCountryIds().get(pinRepository.getTripHeader().countryCode))
                .map(new Function<List<EditablePin>, List<EditablePin>>() {
                    @Override
                    public List<EditablePin> apply(List<EditablePin> editablePins) {
                        pinRepository.setDays(editablePins);
                        pendingCountryPins = null;
                        return editablePins;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        pendingCountryPins = null;
                    }
                })
                .subscribeOn(mapService.io()).replay(1).refCount();
        return pendingCountryPins;
    }

    /**
     * Emits the search pins within 30000 of pin by GeoUtils.distanceMeters, skipping countries,
     * regions, pin itself and any pin whose lowerName differs from the trip's countryCode. Runs on
     * io.
     */
    public Observable<List<Pin>> loadWithin30km(final Pin pin) {
        return Observable.create(new ObservableOnSubscribe<List<Pin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Pin>> emitter) {
                List<SearchPin> places = guideRepository.getSearchPins();
                List<Pin> retVal = new ArrayList<>();
                for (SearchPin place : places) {
                    if (place.getType().equals(Pin.PLACE_TYPE.COUNTRY) | place.getType().equals(Pin.PLACE_TYPE.REGION)) {
                        continue;
                    } else if (place.wikidata.equals(pin.wikidata)) {
                        continue;
                    } else if (!place.lowerName.equals(pinRepository.getTripHeader().countryCode)) {
                        continue;
                    }
                    double distance = GeoUtils.distanceMeters(pin.position, place.position);
                    if (distance <= 30000) {
                        retVal.add(place);
                    }
                }

                emitter.onNext(retVal);
                emitter.onComplete();
            }
        }).subscribeOn(mapService.io());
    }

    /**
     * Countries reuse the osmId already in the trip header. Other pins get theirs through
     * PlaceBoundsRepository.loadPlaceName with the trip's country code.
     */
    public Observable<String> lookupOsmId(Pin pin) {
        if (pin.getType() == Pin.PLACE_TYPE.COUNTRY) {
            return Observable.just(pinRepository.getTripHeader().osmId);
        } else {
            return new PlaceBoundsRepository(wikidataClient).loadPlaceName(pin, pinRepository.getTripHeader().countryCode);
        }
    }

    /**
     * An empty key returns emptyContainer at once instead of querying Nominatim, so filterByBounds
     * takes its no-polygon branch.
     */
    Observable<CoordinateContainer> boundsFor(String latLon) {
        if (latLon.isEmpty()) {
           return Observable.just(emptyContainer);
        }
        return fetchBoundsPolygon(latLon);
    }

    /**
     * Fetches the raw wikitext of place's Wikivoyage page by sitelink and emits the POIs that
     * WikivoyageParser finds in it. A response without parse.wikitext fails with the
     * JSONException.
     */
    private Observable<List<WikivoyagePin>> fetchGuidePois(final EditablePin place) {
        return Observable.create(new ObservableOnSubscribe<List<WikivoyagePin>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<WikivoyagePin>> emitter) {
                String request = "https://en.wikivoyage.org/w/api.php?action=parse&prop=wikitext&format=json&redirects=tue&page=" + StringUtils.urlEncode(place.sitelink);
                wikidataClient.submit(new ParsedRequest.Builder(request, "wikivoyageGetGuidePoiRecommendation", JSONObject.class,
                        new ParsedRequest.Callback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    String guideText = result.getJSONObject("parse").getJSONObject("wikitext").getString("*");
                                    List<WikivoyagePin> pois = new WikivoyageParser().parseGuide(guideText, "").getPinsInPlaces();
                                    emitter.onNext(pois);
                                    emitter.onComplete();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }

                            @Override
                            public void onError(String exception) {
                                emitter.onError(new Throwable(exception));
                            }
                        }).disableCache());
            }
        });
    }

    /**
     * Edits places in place against the guide pins keyed by wikidata. It removes pins with an
     * empty name, pins carrying the listed typeTag, pins with no guide pin, and pins whose guide
     * pin is a COUNTRY. The rest take the guide pin's type: REGION also clears typeTags, and any
     * type other than REGION, NP or CITY becomes SIGHT.
     */
    private Observable<List<EditablePin>> filterAndClassify(final List<EditablePin> places) {
        return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {
                Map<String, Pin> guidePins = guideRepository.getPinsByWikidata();
                Iterator<EditablePin> iterator = places.iterator();
                while (iterator.hasNext()) {
                    EditablePin place = iterator.next();
                    if (place.name.isEmpty()) {
                        iterator.remove();
                    } else if (place.typeTags.contains("Q408804")) {
                        iterator.remove();
                    } else {
                        Pin pin = guidePins.get(place.wikidata);
                        if (pin == null) {
                            iterator.remove();
                        } else if (pin.getType().equals(Pin.PLACE_TYPE.COUNTRY)) {
                            iterator.remove();
                        } else if (pin.getType().equals(Pin.PLACE_TYPE.REGION)) {
                            place.setPlaceType(Pin.PLACE_TYPE.REGION);
                            place.typeTags.clear();
                        } else if (pin.getType().equals(Pin.PLACE_TYPE.NP)) {
                            place.setPlaceType(Pin.PLACE_TYPE.NP);
                        } else if (pin.getType().equals(Pin.PLACE_TYPE.CITY)) {
                            place.setPlaceType(Pin.PLACE_TYPE.CITY);
                        } else {
                            place.setPlaceType(Pin.PLACE_TYPE.SIGHT);
                        }
                    }
                }
                emitter.onNext(places);
                emitter.onComplete();
            }
        });
    }

    /**
     * Keeps the places inside the boundary for osmId. With no polygon, places with a positive
     * count are removed and those at 0 or below are kept. Otherwise a bounding-box test runs
     * first, and only places that pass it get the polygon test, whose blank results are dropped.
     */
    final Observable<List<EditablePin>> filterByBounds(final String osmId, final List<EditablePin> places) {
        return boundsFor(osmId).flatMap(new Function<CoordinateContainer, ObservableSource<List<EditablePin>>>() {
            @Override
            public ObservableSource<List<EditablePin>> apply(final CoordinateContainer coordinateContainer) {
                // emptyContainer lands here, and places is edited in place rather than copied.
                if (coordinateContainer.coordinates() == null) {
                    Iterator<EditablePin> iterator = places.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().count > 0) {
                            iterator.remove();
                        }
                    }
                    return Observable.just(places);
                } else {
                    final List<EditablePin> filteredByLatLon = new ArrayList<>();
                    // The corners come from the GeoJSON bbox that fetchBoundsPolygon built, read
                    // latitude and longitude into Mapbox LatLng.
                    LatLngBounds latLngBounds = new LatLngBounds.Builder()
                            .include(new LatLng(coordinateContainer.bbox().northeast().latitude(), coordinateContainer.bbox().northeast().longitude()))
                            .include(new LatLng(coordinateContainer.bbox().southwest().latitude(), coordinateContainer.bbox().southwest().longitude()))
                            .build();
                    for (EditablePin place : places) {
                        if (latLngBounds.contains(place.position)) {
                            filteredByLatLon.add(place);
                        }
                    }
                    List<Observable<EditablePin>> filteredByPolygons = new ArrayList<>();
                    for (EditablePin place : filteredByLatLon) {
                        filteredByPolygons.add(filterByContainer(coordinateContainer, place));
                    }
                    // zip over an empty source list completes without emitting, so an empty
                    // prefiltered list is returned directly.
                    if (filteredByPolygons.isEmpty()) {
                        return Observable.just(filteredByLatLon);
                    }
                    return Observable.zip(filteredByPolygons, new Function<Object[], List<EditablePin>>() {
                        @Override
                        public List<EditablePin> apply(Object[] strings) {
                            List<EditablePin> retVal = new ArrayList<>();
                            for (Object placeId : strings) {
                                EditablePin place = (EditablePin) placeId;
                                if (!place.name.isEmpty()) {
                                    retVal.add(place);
                                }
                            }
                            return retVal;
                        }
                    });
                }
            }
        });
    }

    /**
     * Picks one country pin to stand for a region guide. POI names are parsed from the region's
     * Wikivoyage page and resolved to wikidata ids, then filtered as below. findLongestTitle picks
     * the surviving page with the largest length, and the country pin with that id is emitted. If
     * no pin matches, a blank EditablePin is emitted instead.
     */
    private Observable<EditablePin> findWikidataMatch(final EditablePin place, final List<EditablePin> places, final List<EditablePin> pins) {
        return fetchGuidePois(place).flatMap(new Function<List<WikivoyagePin>, ObservableSource<EditablePin>>() {
            @Override
            public ObservableSource<EditablePin> apply(List<WikivoyagePin> poi) {
                List<String> names = new ArrayList<>();
                for (WikivoyagePin pin : poi) {
                    names.add(pin.name);
                }
                return fetchWikidataIds(names).flatMap(new Function<Map<String, String>, ObservableSource<EditablePin>>() {
                    @Override
                    public ObservableSource<EditablePin> apply(final Map<String, String> t) {
                        Iterator<Map.Entry<String, String>> iterator = t.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            // Keep only titles that are known pins and not yet among the places.
                            boolean found = false;
                            for (EditablePin countryPlace : pins) {
                                if (countryPlace.wikidata.equals(entry.getValue())) {
                                    found = true;
                                    break;
                                }
                            }
                            // A match in places overrides a match in pins, so a place already
                            // listed is never chosen again.
                            for (EditablePin knownPlace : places) {
                                if (knownPlace.wikidata.equals(entry.getValue())) {
                                    found = false;
                                    break;
                                }
                            }
                            if (!found) {
                                iterator.remove();
                            }
                        }
                        return findLongestTitle(t.keySet()).flatMap(new Function<String, ObservableSource<EditablePin>>() {
                            @Override
                            public ObservableSource<EditablePin> apply(String possibleTitle) {
                                // Titles come back with spaces while the map keys use underscores.
                                // An empty title finds no entry, so nothing matches and the blank
                                // pin is returned.
                                String defaultWikidata = t.get(possibleTitle.replace(" ", "_"));
                                for (EditablePin guidePlace : pins) {
                                    if (guidePlace.wikidata.equals(defaultWikidata)) {
                                        return Observable.just(guidePlace);
                                    }
                                }
                                return Observable.just(new EditablePin());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stores pin in preferences under the trip's country code and that country's wikidata id from
     * loadCountryIds.
     */
    public void savePin(Pin pin) {
        preferences.storePin(pinRepository.getTripHeader().countryCode, guideRepository.loadCountryIds().get(pinRepository.getTripHeader().countryCode), pin);
    }

    /**
     * Queries the Wikidata SPARQL endpoint for every item that has an English Wikivoyage article,
     * country P17 equal to wikidata, and coordinates P625. Each item's P31 classes are joined with
     * ';' into one value, and the parsed ResponseModel is emitted.
     */
    Observable<ResponseModel> querySparqlPlaces(final String wikidata) {
        return Observable.create(new ObservableOnSubscribe<ResponseModel>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseModel> emitter) {
                String sparcl = "SELECT DISTINCT ?place ?location ?sitelink (GROUP_CONCAT(DISTINCT ?instance; SEPARATOR = \";\") AS ?instances) WHERE {\n" +
                        "  ?sitelink schema:about ?place;\n" +
                        "            schema:isPartOf <https://en.wikivoyage.org/>.\n" +
                        "  ?place wdt:P17 wd:" + wikidata + ";\n" +
                        "         wdt:P625 ?location.\n" +
                        "  OPTIONAL { ?place p:P31 [ps:P31 ?instance]. }\n" +
                        "}\n" +
                        "GROUP BY ?place ?placeLabel ?location ?sitelink";
                // The whole query is URL-encoded into the GET parameter. wikidata is inserted
                // after wd: as is, so it must be a bare item id.
                String request = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparcl);
                wikidataClient.submit(new ParsedRequest.Builder(request, "wikidataGetGuidesIndex", ResponseModel.class,
                        new ParsedRequest.Callback<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel result) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(String exception) {
                                emitter.onError(new Throwable(exception));
                            }
                        }).setTimeout(30000).disableCache());

            }
        });
    }

    /**
     * Delegates to the inherited filterByTypes with an empty third argument.
     */
    public Observable<List<Pin>> filterPinsByType(List<Pin> pins, List<Pin.PLACE_TYPE> types) {
        return super.filterByTypes(pins, types, "");
    }
}
