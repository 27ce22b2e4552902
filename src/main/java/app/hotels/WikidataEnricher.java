/*
 * Resolves Wikidata ids and English Wikipedia titles for trip pins. A pin with no id is sent, by
 * its type, to one of three SPARQL query classes. Their callbacks come back to
 * applyWikidataResult, which parses the rows with parsePlaces and asks the WikivoyageMatcher for a
 * name match, first among rows with a sitelink and then among the rest. It writes the id and
 * sitelink into the pin, or Q0 when nothing matches. The place resolvers return a Q0 pin unchanged
 * and the sitelink resolvers skip it. Sitelinks for known ids come from the GeoCache or from a
 * batched wbgetentities request.
 */
package app.hotels;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import app.destination.WikivoyageMatcher;
import app.pintype.EditablePin;
import app.storage.TripStorage;
import app.trip.store.TripStore;

import cache.GeoCache;

import scheduling.Scheduler;

import network.ImageLoader;
import network.ParsedRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.Pair;
import util.StringUtils;

import io.reactivex.rxjava3.functions.Function;

public class WikidataEnricher {
    /**
     * Keywords handed to the matcher when NonSettlementResponse and enrichNearby match results;
     * applyWithName and applyWithoutName pass a one-element list instead.
     */
    final ArrayList<String> parkKeywords = new ArrayList<>(Arrays.asList("national", "park", "international", "protected", "area", "conservation", "reserve", "natural", "provincial", "nationalpark", "schutzgebiet", "naturschutzgebiet", "parc", "nacional", "aire", "protégée", "zone", "naturelle", "réservée", "parque", "nacional", "área", "protegida", "conservación", "zona", "reservada", "natural"));
    /**
     * Package-private because the query classes submit their requests through it.
     */
    ImageLoader httpClient;
    /**
     * Read only by copySitelink, which looks pins up by wikidata id.
     */
    private GeoCache pinCache;
    private Scheduler scheduler;
    private TripStorage settings;
    private TripStore pinStore;
    private WikivoyageMatcher pinMatcher;
    public WikidataEnricher(TripStore pinStore, ImageLoader httpClient, TripStorage
            settings, GeoCache pinCache, Scheduler scheduler) {
        this.httpClient = httpClient;
        this.settings = settings;
        this.scheduler = scheduler;
        this.pinStore = pinStore;
        this.pinCache = pinCache;
        this.pinMatcher=new WikivoyageMatcher(scheduler);

    }

    /**
     * Turns SPARQL result bindings into EditablePins, one per row unless the row is skipped. A row
     * that throws JSONException or NumberFormatException is dropped with a stack trace, and the
     * other rows are still parsed. Columns that are absent default to empty strings, an empty type
     * set, osmArea 0 and position (0, 0).
     */
    public static List<EditablePin> parsePlaces(JSONArray results) {
        List<EditablePin> pins = new ArrayList<>();
        if (results.length() > 0) {
            for (int i = 0; i < results.length(); i++) {
                try {
                    JSONObject element = results.getJSONObject(i);
                    // A set, so a label repeated across languages or alt labels is kept once.
                    Set<String> altLabels = new HashSet<>();
                    if (element.has("altLabels")) {
                        String altLabelsString = element.getJSONObject("altLabels").getString("value");
                        altLabels.addAll(StringUtils.split(altLabelsString, ';'));
                    }

                    // Display label priority is placeLabel (which the enrichNearby query selects),
                    // then the English label, then the sitelink title with underscores turned into
                    // spaces.
                    String placeLabel = "";
                    String entityId = "";
                    if (element.has("placeLabel")) {
                        placeLabel = element.getJSONObject("placeLabel").getString("value");
                    }
                    if (element.has("label_en")) {
                        if (placeLabel.isEmpty()) {
                            placeLabel = element.getJSONObject("label_en").getString("value");
                        }
                        altLabels.add(element.getJSONObject("label_en").getString("value"));
                    }
                    if (element.has("label_de")) {
                        altLabels.add(element.getJSONObject("label_de").getString("value"));
                    }

                    if (element.has("label_fr")) {
                        altLabels.add(element.getJSONObject("label_fr").getString("value"));
                    }
                    if (element.has("label_es")) {
                        altLabels.add(element.getJSONObject("label_es").getString("value"));
                    }
                    boolean hasSitelink = element.has("sitelink");
                    String sitelink = "";
                    boolean isInWikivoyage = false;
                    if (hasSitelink) {
                        sitelink = element.getJSONObject("sitelink").getString("value");
                        if (sitelink.contains("wikivoyage")) {
                            String wikiVoyageLink = sitelink.replace("https://en.wikivoyage.org/wiki/", "");
                            if (wikiVoyageLink.contains("/")) {
                                continue;
                            }
                            sitelink = StringUtils.normalizeTitle(wikiVoyageLink);
                        } else if (sitelink.contains("wikipedia")) {
                            sitelink = StringUtils.normalizeTitle(sitelink.replace("https://en.wikipedia.org/wiki/", ""));
                        }else{
                            sitelink="";
                        }
                        // Checked only when a sitelink is bound, as in PoiQuery rows where
                        // ?sitelink is the Wikipedia page.
                        if (element.has("sitelinkWikivoyage") && !element.getJSONObject("sitelinkWikivoyage").getString("value").isEmpty()) {
                            isInWikivoyage = true;
                        }
                    }
                    if (placeLabel.isEmpty()) {
                        placeLabel = sitelink.replace("_", " ");
                    }
                    String kind = "";
                    if (element.has("homepage")) {
                        kind = element.getJSONObject("homepage").getString("value");
                    }
                    int osmArea = 0;
                    // Wikivoyage presence takes precedence over any sitelinks count and is marked
                    // with -1.
                    if (isInWikivoyage) {
                        osmArea = -1;
                    } else if (element.has("sitelinks")) {
                        osmArea = element.getJSONObject("sitelinks").getInt("value");
                    }

                    if (element.has("place")) {
                        entityId = element.getJSONObject("place").getString("value");
                        entityId = StringUtils.replace(entityId, "http://www.wikidata.org/entity/", "");
                    }
                    LatLng position = new LatLng(0, 0);
                    if (element.has("location")) {
                        String coordsString = element.getJSONObject("location").getString("value");
                        // WKT gives longitude first, so 'Point(13.4 52.5)' becomes "13.4 52.5",
                        // splits to ["13.4", "52.5"] and yields LatLng(52.5, 13.4). The ');('
                        // replacement joins several points with spaces, and only the first pair is
                        // read.
                        coordsString = coordsString.replace("Point", "").replace(");(", " ").replace("(", "").replace(")", "");
                        if (!coordsString.isEmpty()) {
                            List<String> coords = StringUtils.split(coordsString, ' ');
                            if (coords.size() > 1) {
                                position = new LatLng(Double.parseDouble(coords.get(1)), Double.parseDouble(coords.get(0)));
                            }
                        }
                    }
                    Set<String> types = new HashSet<>();
                    if (element.has("instances")) {
                        types.addAll(StringUtils.split(element.getJSONObject("instances").getString("value").replace("http://www.wikidata.org/entity/", ""), ';'));
                    }

                    List<String> altLabelsList = new ArrayList<>(altLabels);
                    EditablePin currentPin = new EditablePin(placeLabel, position, entityId, types, sitelink, kind, altLabelsList, osmArea);
                    pins.add(currentPin);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        EditablePin.dedupeByWikidata(pins);
        return pins;
    }
    /**
     * Writes the match into place. A match among rows with a sitelink is taken without looking at
     * the other rows, and both passes use threshold 0.8. No match, or no rows at all, sets
     * wikidata to Q0 and leaves sitelink as it was. A JSONException leaves the pin unchanged.
     * Callers test for Q0 to decide whether to search again.
     */
    final void applyWikidataResult(JSONObject wikidataResult, Pin place, List<String> parkKeywords) {
        try {
            JSONArray results = wikidataResult.getJSONObject("results").getJSONArray("bindings");
            if (results.length() > 0) {
                JSONArray wikiVoyageResults = new JSONArray();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject current = results.getJSONObject(i);
                    if (current.has("sitelink")) {
                        wikiVoyageResults.put(current);
                    }
                }
                Pin wikivoyagePin = matchPin(wikiVoyageResults, place.name, parkKeywords, 0.8f);
                if (wikivoyagePin != null) {
                    place.wikidata = wikivoyagePin.wikidata;
                    place.sitelink = wikivoyagePin.sitelink;
                    return;
                }
                JSONArray wikiDataResults = new JSONArray();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject current = results.getJSONObject(i);
                    if (!current.has("sitelink")) {
                        wikiDataResults.put(current);
                    }
                }
                Pin wikidataPin = matchPin(wikiDataResults, place.name, parkKeywords, 0.8f);
                if (wikidataPin != null) {
                    place.wikidata = wikidataPin.wikidata;
                    place.sitelink = wikidataPin.sitelink;
                    return;
                }
                place.wikidata = "Q0";
                return;
            } else {
                place.wikidata = "Q0";
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills sitelink from the cached pin with the same wikidata id, if the cache holds one. The
     * pin is changed in place and returned, and no request is made.
     */
    private Pin copySitelink(Pin pin){
        Pin fromCache=(Pin) pinCache.getPinsByWikidata().get(pin.wikidata);
        if(fromCache!=null){
            pin.sitelink=fromCache.sitelink;
        }
        return pin;
    }

    /**
     * Emits one list of (id, (English Wikipedia title, English Wikivoyage title)) per
     * subscription, with a title left empty when the entity lacks that page. ids must not be
     * empty, because deleting the trailing separator would then hit index -1. Example: {Q1, Q2}
     * gives "Q1|Q2", in set order.
     */
    private Observable<List<Pair<String, Pair<String, String>>>> fetchSitelinks(final Set<String> ids) {
        final StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id);
            sb.append("|");
        }
        sb.deleteCharAt(sb.length() - 1);
        // The id string is built at call time, but the request is sent only on subscribe, and
        // again on each subscription.
        return Observable.create(new ObservableOnSubscribe<List<Pair<String, Pair<String, String>>>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Pair<String, Pair<String, String>>>> emitter) {
                String query = "https://www.wikidata.org/w/api.php?action=wbgetentities&ids=" + sb.toString() + "&props=sitelinks&sitefilter=enwiki|enwikivoyage&format=json";
                httpClient.submit(new ParsedRequest.Builder(query, "wikidataGetSitelink", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject result) {
                        try {
                            List<Pair<String, Pair<String, String>>> pairedResults = new ArrayList<>();
                            JSONObject sitelinks = result.getJSONObject("entities");
                            Iterator<String> iterator = sitelinks.keys();
                            // Pairs follow the key order of the entities object, which need not
                            // match the order of ids.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject entity = sitelinks.getJSONObject(key).getJSONObject("sitelinks");
                                String resultSitelink = "";
                                String resultVoyage = "";
                                if (entity.has("enwiki")) {
                                    resultSitelink = entity.getJSONObject("enwiki").getString("title");
                                }
                                if (entity.has("enwikivoyage")) {
                                    resultVoyage = entity.getJSONObject("enwikivoyage").getString("title");
                                }
                                pairedResults.add(new Pair<>(key, new Pair<>(resultSitelink, resultVoyage)));
                            }
                            emitter.onNext(pairedResults);
                            emitter.onComplete();
                        } catch (JSONException e) {
                            // A response that fails to parse yields an empty list, not an error.
                            // Only onError reaches emitter.onError.
                            emitter.onNext(new ArrayList<Pair<String, Pair<String, String>>>());
                            emitter.onComplete();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        emitter.onError(new Throwable(message));
                    }
                }));
            }
        });
    }

    /**
     * Fallback search for the single nearest item (LIMIT 1) within radius km whose class chain
     * reaches either listed id, with its English label as placeLabel. The rows carry no sitelink,
     * so only applyWikidataResult's second pass can match them. A Q0 result at a radius other than
     * 75, 140 or 175 completes without emitting.
     */
    final void enrichNearby(Pin place, ObservableEmitter<Pin> emitter, int radius) {
        String sparQlTemplate = "SELECT DISTINCT ?place ?placeLabel ?distance WHERE {\n" +
                "   SERVICE wikibase:around { \n" +
                "     ?place wdt:P625 ?location . \n" +
                "     bd:serviceParam wikibase:center 'Point(" + place.position.getLongitude() + "," + place.position.getLatitude() + ")'^^geo:wktLiteral   . \n" +
                "     bd:serviceParam wikibase:radius '" + radius + "' . \n" +
                "     bd:serviceParam wikibase:distance ?distance .\n" +
                "   } .\n" +
                "  VALUES ?value {wd:Q46169 wd:Q473972 }\n" +
                "  ?place wdt:P31/wdt:P279* ?value\n" +
                "    SERVICE wikibase:label {\n" +
                "       bd:serviceParam wikibase:language \"en\"\n" +
                "    }\n" +
                "}\n" +
                "ORDER BY ?distance\n" +
                "LIMIT 1";
        String query = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparQlTemplate);
        httpClient.submit(new ParsedRequest.Builder(query, "wikidataEnrichCountry", JSONObject.class,
                new ParsedRequest.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        applyWikidataResult(result, place, parkKeywords);
                        // Example: NonSettlementResponse starts at 140. A Q0 result there retries
                        // at 175, and a Q0 result at 175 is emitted as it is.
                        if (place.wikidata.equals("Q0") && radius == 175) {
                            emitter.onNext(place);
                        } else if (place.wikidata.equals("Q0")) {
                            if (radius == 75) {
                                enrichNearby(place, emitter, 140);
                                // Returning here keeps this callback from completing the emitter,
                                // which the next request now owns.
                                return;
                            } else if (radius == 140) {
                                enrichNearby(place, emitter, 175);
                                return;
                            }
                        } else {
                            emitter.onNext(place);
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String message) {
                        emitter.onError(new Throwable(message));
                    }
                }).setTimeout(10000));
    }

    /**
     * Indexes the stored pins by the siteTitle of their sitelink; when several pins share a title,
     * the last one seen is kept.
     */
    public Map<String, EditablePin> pinsBySitelink() {
        Map<String, EditablePin> sitelinks = new HashMap<>();
        for (EditablePin pin : pinStore.getDays()) {
            sitelinks.put(StringUtils.siteTitle(pin.sitelink), pin);
        }
        return sitelinks;
    }

    /**
     * Q0 yields an empty title before the stored sitelink is looked at. A stored sitelink is
     * returned directly, and only an empty one triggers a request, whose first pair's Wikipedia
     * title is used, or "" when the list is empty.
     */
    public Observable<String> resolveSitelink(Pin pin) {
        if (pin.wikidata.equals("Q0")) {
            return Observable.just("");
        } else if (!pin.sitelink.isEmpty()) {
            return Observable.just(pin.sitelink);
        }
        return fetchSitelinks(Collections.singleton(pin.wikidata)).map(new Function<List<Pair<String, Pair<String, String>>>, String>() {
            @Override
            public String apply(List<Pair<String, Pair<String, String>>> pairs) {
                return pairs.isEmpty() ? "" : pairs.get(0).second.first;
            }
        });
    }

    /**
     * Fetches, in one request, the Wikipedia titles of every pin with a real id but no sitelink;
     * the set collapses repeated ids. Pins are updated in place and the same list is emitted, so
     * callers see the change through their own references. A pin whose entity has no English
     * Wikipedia page keeps an empty sitelink.
     */
    public Observable<List<? extends Pin>> resolveSitelinks(final List<? extends Pin> pins) {
        Set<String> allIds = new HashSet<>();
        for (Pin pin : pins) {
            if (!pin.wikidata.equals("Q0") && !pin.wikidata.isEmpty() && pin.sitelink.isEmpty()) {
                allIds.add(pin.wikidata);
            }
        }
        if (allIds.isEmpty()) {
            return Observable.just(pins);
        } else {
            return fetchSitelinks(allIds).map(new Function<List<Pair<String, Pair<String, String>>>, List<? extends Pin>>() {
                @Override
                public List<? extends Pin> apply(List<Pair<String, Pair<String, String>>> pairs) {
                    for (Pin dayPin : pins) {
                        for (Pair<String, Pair<String, String>> pair : pairs) {
                            if (dayPin.wikidata.equals(pair.first)) {
                                dayPin.sitelink = pair.second.first;
                            }
                        }
                    }
                    return pins;
                }
            });
        }
    }

    /**
     * Any non-empty wikidata, Q0 included, returns the place as it is. Only an empty id starts a
     * query, chosen by type: CITY goes to SettlementQuery, NP to NonSettlementQuery, and any other
     * type to PoiQuery with poiPin as its typePin.
     */
    public Observable<Pin> resolvePlace(Pin place, Pin poiPin) {
        if ((!place.wikidata.isEmpty() | place.wikidata.equals("Q0"))) {
            return Observable.just(place);
        } else if (place.getType().equals(Pin.PLACE_TYPE.CITY)) {
            return querySettlements(place);
        } else if (place.getType().equals(Pin.PLACE_TYPE.NP)) {
            return queryNonSettlements(place);
        }
        return queryPois(place, poiPin);
    }

    /**
     * A pin with an id never reaches the network here, and a missing sitelink is filled from the
     * cache only. Without an id, ISLAND joins NP on NonSettlementQuery. Other non-CITY types go
     * through resolvePlace with a fresh Pin as the type pin, and since the id is still empty they
     * end in queryPois.
     */
    public Observable<Pin> resolvePlaceOrFallback(Pin place) {
        if (place.wikidata.equals("Q0")) {
            return Observable.just(place);
        } else if (!place.wikidata.isEmpty() && !place.sitelink.isEmpty()) {
            return Observable.just(place);
        } else if (!place.wikidata.isEmpty() && place.sitelink.isEmpty()) {
            return Observable.just(copySitelink(place));
        } else if (place.getType().equals(Pin.PLACE_TYPE.CITY)) {
            return querySettlements(place);
        } else if (place.getType().equals(Pin.PLACE_TYPE.NP) | place.getType().equals(Pin.PLACE_TYPE.ISLAND)) {
            return queryNonSettlements(place);
        }
        return resolvePlace(place, new Pin());
    }
    /**
     * SettlementResponse uses this, so matching runs with a single empty keyword instead of the
     * park list.
     */
    final void applyWithoutName(JSONObject wikidataResult, Pin place) {
        applyWikidataResult(wikidataResult, place, Collections.singletonList(""));
    }
    /**
     * The given name becomes the only keyword; PoiResponse passes typePin's name.
     */
    final void applyWithName(JSONObject wikidataResult, Pin place, String name) {
        applyWikidataResult(wikidataResult, place, Collections.singletonList(name));
    }

    /**
     * Parses the rows, then lets the WikivoyageMatcher pick one against referenceName. A null
     * result counts as no match, and applyWikidataResult then tries its next pass or sets Q0.
     */
    private Pin matchPin(JSONArray places, String referenceName, List<String> parkKeywords, float threshold) {
        List<EditablePin> allEnriched = parsePlaces(places);
        return pinMatcher.findMatchIn(allEnriched, referenceName, parkKeywords, threshold,false);
    }

    /**
     * Each of these wraps a query object in Observable.create, so nothing is sent until
     * subscription.
     */
    private Observable<Pin> queryPois(final Pin pin, final Pin poiPin) {
        return Observable.create(new PoiQuery(this,poiPin,pin));
    }

    private Observable<Pin> querySettlements(final Pin pin) {
        return Observable.create(new SettlementQuery(this,pin));
    }

    private Observable<Pin> queryNonSettlements(final Pin pin) {
        return Observable.create(new NonSettlementQuery(this,pin));
    }

}
