/*
 * Finds and ranks places for the current trip. rankByQuery scores local SearchPins against a query
 * on the computation scheduler. autocomplete and autocompleteNearPlace build Mapbox geocoding
 * URLs, and searchNearPlace builds a Nominatim URL, each limited to the trip header's country
 * code. requestMapbox and requestNominatim submit the URL through the ImageLoader client and turn
 * the JSON callback into one emitted list followed by completion, or into an error. Each
 * Observable is lazy: nothing is requested until it is subscribed. lookupBounds loads bounds
 * through PlaceBoundsRepository but keeps the pin's own bounds when it has them.
 */
package app.search;

import android.net.Uri;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;

import analytics.EventLogger;
import app.destination.PlaceBoundsRepository;
import app.pintype.PlaceTypeMapper;
import app.storage.TripStorage;
import app.trip.store.TripStore;
import cache.GeoCache;
import scheduling.Scheduler;
import network.ImageLoader;
import network.ParsedRequest;

import similarity.SimilarityCalculator;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.GeoUtils;
import util.Pair;
import util.StringUtils;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchService {

    private ImageLoader client;
    private Scheduler schedulers;
    /**
     * Supplies the access token added to every Mapbox URL.
     */
    private GeoCache tokens;
    private TripStorage cache;
    private EventLogger errorReporter;
    private TripStore session;

    public SearchService(TripStore session, ImageLoader client, TripStorage cache, Scheduler schedulers, GeoCache tokens, EventLogger errorReporter) {
        this.client = client;
        this.schedulers = schedulers;
        this.cache = cache;
        this.session = session;
        this.tokens = tokens;
        this.errorReporter = errorReporter;
    }

    /**
     * An empty query or pin list returns an empty list at once, without scheduling work. The
     * non-short-circuit | evaluates both sides, so neither argument may be null.
     */
    public Observable<List<SearchPin>> rankByQuery(String query, List<SearchPin> pins) {
        if (query.isEmpty() | pins.isEmpty())
            return Observable.just(new ArrayList<>());
        // The scoring runs on the computation scheduler when subscribed, and it emits exactly one
        // list.
        return Observable.create(new ObservableOnSubscribe<List<SearchPin>>() {

            @Override
            public void subscribe(ObservableEmitter<List<SearchPin>> emitter) {
                String normalizedQuery = StringUtils.normalize(query);
                SimilarityCalculator similarityCalculator = new SimilarityCalculator();
                // Each pin keeps a single score: a later put for the same pin replaces the earlier
                // one.
                Map<SearchPin, Float> searchPinsWithSimilarity = new LinkedHashMap<>();
                for (SearchPin pin : pins) {
                    if (!pin.enabled) continue;
                    float similarity;
                    // Prefix or exact matches get a score above any similarity value
                    if (!pin.sitelink.isEmpty()) {
                        // A non-empty sitelink is scored instead of the name. A prefix match there
                        // scores 100.5, which is just below the 101 given for a name prefix. For
                        // example, query "par" against name "paris" with no sitelink scores 101.
                        String wikidataLabel = StringUtils.normalize(pin.sitelink);
                        similarity = similarityCalculator.partialSimilarity(normalizedQuery, wikidataLabel);
                        // An exact match already passes startsWith, so equals adds no new case.
                        boolean startsWithQuery = wikidataLabel.startsWith(normalizedQuery) | wikidataLabel.equals(normalizedQuery);
                        if (startsWithQuery) searchPinsWithSimilarity.put(pin, 100.5F);
                        else searchPinsWithSimilarity.put(pin, similarity);
                    }
                    else {
                        String name = StringUtils.normalize(pin.name);
                        similarity = similarityCalculator.partialSimilarity(normalizedQuery, name);
                        boolean startsWithQuery = name.startsWith(normalizedQuery) | name.equals(normalizedQuery);
                        if (startsWithQuery) searchPinsWithSimilarity.put(pin, 101F);
                        else searchPinsWithSimilarity.put(pin, similarity);
                    }
                    // Tags compare against the name or sitelink's raw similarity, not against the
                    // stored score, and similarity is not updated inside the loop. A tag that
                    // beats it overwrites the entry, so the last qualifying tag decides the score.
                    // A tag prefix gives 100.5.
                    for (String tag : pin.tags) {
                        tag = StringUtils.normalize(tag);
                        float tagSimilarity = similarityCalculator.partialSimilarity(normalizedQuery, tag);
                        if (tagSimilarity > similarity && tagSimilarity > 0.0F) {
                            boolean startsWithQuery = tag.startsWith(normalizedQuery) | tag.equals(normalizedQuery);
                            if (startsWithQuery) searchPinsWithSimilarity.put(pin, 100.5F);
                            else searchPinsWithSimilarity.put(pin, tagSimilarity);
                        }
                    }
                }
                // The key order of the sorted map is the ranking order used for the result.
                searchPinsWithSimilarity = GeoUtils.sortByValue(searchPinsWithSimilarity);
                List<SearchPin> filteredPins = new ArrayList<>(searchPinsWithSimilarity.keySet());
                // At most 20 pins are returned, taken as the first 20 keys of the sorted map.
                if (searchPinsWithSimilarity.size() > 20) {
                    filteredPins = new ArrayList<>(searchPinsWithSimilarity.keySet()).subList(0, 20);
                }
                emitter.onNext(filteredPins);
                emitter.onComplete();
            }
        }).subscribeOn(schedulers.computation());
    }

    public Observable<List<SearchPin>> searchNearPlace(String poiQuery, Pin place) {
        // The POI query and the place name are each URL-encoded and joined by a comma in the path.
        // The trip's country code restricts the results, and dedupe=1 asks Nominatim to merge
        // duplicates.
        String url = "https://nominatim.openstreetmap.org/search/" + Uri.encode(poiQuery) + "," + Uri.encode(place.name) + "?countrycodes=" + session.getTripHeader().countryCode + "&dedupe=1&format=json&email=contact@mail.example";
        return requestNominatim(url);
    }

    public Observable<List<SearchPin>> autocomplete(String input) {
        // This returns up to 10 results of types poi and place in the trip's country, with prefix
        // matching enabled by autocomplete=true.
        String url = "https://api.mapbox.com/geocoding/v5/mapbox.places/" + Uri.encode(input) + ".json?access_token=" + tokens.getAccessToken()
                + "&autocomplete=true&country=" + session.getTripHeader().countryCode + "&types=poi,place&limit=10";
        return requestMapbox(url);
    }

    public Observable<List<SearchPin>> autocompleteNearPlace(String poiQuery, Pin place) {
        // Proximity takes longitude before latitude and biases results toward the given place. The
        // type list is wider than in autocomplete, adding locality, district and neighborhood.
        String url = "https://api.mapbox.com/geocoding/v5/mapbox.places/" + Uri.encode(poiQuery) + ".json?access_token=" + tokens.getAccessToken()
                + "&autocomplete=true&country=" + session.getTripHeader().countryCode + "&types=poi,place,locality,district,neighborhood&proximity=" + place.position.getLongitude() + "," + place.position.getLatitude() + "&limit=10";
        return requestMapbox(url);
    }

    /**
     * Only spaces are escaped, for example "New York" becomes "New%20York"; other reserved
     * characters pass through unchanged.
     */
    public static String encodeSpaces(String s) {
        return s.replace(" ", "%20");
    }


    private Observable<List<SearchPin>> requestMapbox(String url) {
        return Observable.create(new ObservableOnSubscribe<List<SearchPin>>() {

            @Override
            public void subscribe(ObservableEmitter<List<SearchPin>> emitter) {

                // The request runs when the client processes it. Its callbacks, not this method,
                // emit the result or the error.
                client.submit(
                        new ParsedRequest.Builder(url, "mapBoxSearch", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                List<SearchPin> searchPins = new ArrayList<SearchPin>();
                                try {
                                    // A missing required key (features, text, properties,
                                    // place_type, context or geometry) throws JSONException and
                                    // fails the whole list. Optional wikidata and category values
                                    // fall back to "" through optString.
                                    JSONArray jsonArray = response.getJSONArray("features");
                                    PlaceTypeMapper placeTypeMapper = new PlaceTypeMapper();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject firstResponse = jsonArray.getJSONObject(i);
                                        String poiName = firstResponse.getString("text");
                                        JSONObject properties = firstResponse.getJSONObject("properties");
                                        String wikidata = properties.optString("wikidata");
                                        String category = StringUtils.prettify(properties.optString("category"));
                                        // Only the first place type is checked: "place" makes a
                                        // CITY, and anything else is mapped from the raw category
                                        // string.
                                        String firstPlaceType = firstResponse.getJSONArray("place_type").getString(0);
                                        Pin.PLACE_TYPE type = Pin.PLACE_TYPE.OTHER;
                                        if (firstPlaceType.equals("place")) {
                                            type = Pin.PLACE_TYPE.CITY;
                                        } else {
                                            type = placeTypeMapper.typeFromTags(properties.optString("category"));
                                        }
                                        String placename = firstResponse.optString("place_name");
                                        // The label's locality comes from the last context entry
                                        // whose id starts with "place", replacing the full
                                        // place_name. For example, a context text of "Paris" with
                                        // category "Museum" gives the label "Paris, Museum". With
                                        // no such entry, the label keeps place_name.
                                        JSONArray contextLevelArray = firstResponse.getJSONArray("context");
                                        for(int j=0; j < contextLevelArray.length(); j++) {
                                            JSONObject contextLevel = contextLevelArray.getJSONObject(j);
                                            if(contextLevel.getString("id").startsWith("place")) {
                                                placename = contextLevel.getString("text");
                                            }
                                        }
                                        String label;
                                        if (category.isEmpty()) {
                                            label = placename;
                                        } else {
                                            label = placename + ", " + category;
                                        }
                                        JSONObject geometry = firstResponse.getJSONObject("geometry");
                                        JSONArray coordinates = geometry.getJSONArray("coordinates");
                                        // GeoJSON coordinates are ordered [longitude, latitude],
                                        // so index 1 is the latitude.
                                        LatLng poiPositionLatLng = new com.mapbox.mapboxsdk.geometry.LatLng(coordinates.getDouble(1), coordinates.getDouble(0));
                                        // A bbox is read as [minLon, minLat, maxLon, maxLat], and
                                        // its two corners build the bounds. Results without a bbox
                                        // keep bounds null.
                                        JSONArray bbox = firstResponse.optJSONArray("bbox");
                                        SearchPin searchPin = new SearchPin(poiName, label, type, poiPositionLatLng, wikidata);
                                        if(bbox != null) {
                                            LatLngBounds poiBounds = new LatLngBounds.Builder()
                                                    .include(new com.mapbox.mapboxsdk.geometry.LatLng(bbox.getDouble(1), bbox.getDouble(0)))
                                                    .include(new com.mapbox.mapboxsdk.geometry.LatLng(bbox.getDouble(3), bbox.getDouble(2)))
                                                    .build();
                                            searchPin.bounds = poiBounds;
                                        }
                                        searchPins.add(searchPin);
                                    }
                                    emitter.onNext(searchPins);
                                    emitter.onComplete();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    errorReporter.logException(e);
                                    // Parse failures are printed and reported, and subscribers
                                    // receive a generic message instead of the JSON detail.
                                    emitter.onError(new Throwable("Something went wrong on our side. We try to fix it with the next update"));
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // The client's error string becomes the message of the emitted
                                // Throwable.
                                emitter.onError(new Throwable(error));
                            }
                        }));
            }
        });
    }

    private Observable<List<SearchPin>> requestNominatim(String url) {
        return Observable.create(new ObservableOnSubscribe<List<SearchPin>>() {

            @Override
            public void subscribe(ObservableEmitter<List<SearchPin>> emitter) {

                client.submit(
                        new ParsedRequest.Builder(url, "nominatimSearch", JSONArray.class, new ParsedRequest.Callback<JSONArray>() {
                            @Override
                            public void onSuccess(JSONArray response) {
                                List<SearchPin> pins = new ArrayList<SearchPin>();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject firstResponse;
                                    try {
                                        // Each entry is parsed in its own try block, so a
                                        // malformed entry is skipped and the remaining pins are
                                        // still emitted.
                                        firstResponse = response.getJSONObject(i);
                                        String poiName = firstResponse.getString("display_name");
                                        LatLng poiPositionLatLng = new LatLng(firstResponse.getDouble("lat"), firstResponse.getDouble("lon"));
                                        // The display_name is used as the name, with an empty
                                        // category, type OTHER and the fixed wikidata value "Q0".
                                        pins.add(new SearchPin(poiName, "", Pin.PLACE_TYPE.OTHER, poiPositionLatLng, "Q0"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                emitter.onNext(pins);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(String error) {
                                emitter.onError(new Throwable(error));
                            }
                        }));
            }
        });
    }

    /**
     * A new repository is made on each call and loads bounds keyed by the pin's lowerName. The
     * mapping keeps the loaded string but swaps in pin.bounds whenever that is non-null.
     */
    public Observable<Pair<String, LatLngBounds>> lookupBounds(SearchPin pin) {
        return new PlaceBoundsRepository(client).loadBounds(pin, pin.lowerName)
                .map(new Function<Pair<String, LatLngBounds>, Pair<String, LatLngBounds>>() {
                    @Override
                    public Pair<String, LatLngBounds> apply(Pair<String, LatLngBounds> stringLatLngBoundsPair) {
                        // Retrieve maxBounds from SearchPin
                        LatLngBounds maxBounds = pin.bounds;
                        if (maxBounds == null)
                            return stringLatLngBoundsPair;
                        return new Pair<>(stringLatLngBoundsPair.first, maxBounds);
                    }
                });
    }
}
