/*
 * Loads and caches the pins belonging to a place, identified by its Wikidata id, by matching
 * Wikidata results against Wikivoyage candidate pins. getPinsForPin enters loadPinsForPin, which
 * answers from the session store in pinRepository, from a pending load, from a trip storage cache
 * file, or from database pins loaded through preferences. With no database pins it calls
 * fetchWikivoyagePins, which widens the place's bounds, runs three SPARQL queries in parallel,
 * matches, adds pageviews, filters and saves the result. Unfinished loads sit in pendingQueries
 * until cachePins, the cache-file load or an error removes them.
 */
package app.pintype;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.Pin.PLACE_TYPE;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.destination.PlaceBoundsRepository;
import app.destination.WikivoyageMatcher;
import app.storage.TripStorage;
import app.trip.store.TripStore;
import preferences.PinPreferences;
import sparql.ResponseModel;
import cache.GeoCache;
import scheduling.Scheduler;
import network.ImageLoader;
import network.ParsedRequest;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import util.StringUtils;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function3;
import io.reactivex.rxjava3.functions.Function;

public class WikivoyageRepository extends AbstractPlaceLoader {
    /**
     * Matches Wikidata pins to Wikivoyage candidates; it runs on the same background executor
     * given to the superclass.
     */
    final WikivoyageMatcher wikivoyageStore;
    /**
     * Maps a Wikidata id to the observable of a load in progress. The map is synchronized because
     * entries are removed from request callbacks and from work on mapService.io(), as well as from
     * the calling thread.
     */
    private final Map<String, Observable<List<WikivoyagePin>>> pendingQueries;

    public WikivoyageRepository(TripStore bus, ImageLoader requestClient, PinPreferences pinPreferences, TripStorage keyValueStorage, GeoCache featuresStorage, Scheduler backgroundExecutor) {
        super(bus, requestClient, pinPreferences, keyValueStorage, featuresStorage, backgroundExecutor);
        this.wikivoyageStore = new WikivoyageMatcher(backgroundExecutor);
        pendingQueries = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Get Pins for the given bounding box
     * 
     * @param wikidata
     * @param bounds
     */
    private Observable<List<EditablePin>> queryBoundsPins(String wikidata, String bounds) {
        // bounds must hold four comma-separated numbers in the order expandBounds writes them:
        // southwest longitude, southwest latitude, northeast longitude, northeast latitude. Fewer
        // parts throw ArrayIndexOutOfBoundsException here.
        String[] wgsBounds = bounds.split(",");
        // Selects items whose coordinates fall inside the box, minus those linked to the entity by
        // P131 or P159, which the other two queries fetch. The WKT points put longitude before
        // latitude. GROUP BY folds alternative labels and P31 types into ";"-joined strings per
        // place.
        String sparql = "SELECT DISTINCT ?place ?label_en ?label_de ?label_fr ?label_es ?location ?homepage ?sitelink "
                + "(GROUP_CONCAT(DISTINCT(?altLabel); separator = \";\") AS ?altLabels) (GROUP_CONCAT(DISTINCT(?type); separator = \";\") AS ?instances) ?sitelinks WHERE {\n"
                + "  {\n" + "    SERVICE wikibase:box {\n"
                + "      ?place wdt:P625 ?location.\n"
                + "     bd:serviceParam wikibase:cornerSouthWest \"Point(" + wgsBounds[0] + " " + wgsBounds[1] + ")\"^^geo:wktLiteral .\n"
                + "     bd:serviceParam wikibase:cornerNorthEast \"Point(" + wgsBounds[2] + " " + wgsBounds[3] + ")\"^^geo:wktLiteral .\n"
                + "    }\n" +
                "    MINUS{?place wdt:P131 wd:" + wikidata + ".}" +
                "    MINUS{?place wdt:P159 wd:" + wikidata + ".}    \n" +
                "    OPTIONAL{?sitelink schema:about ?place; schema:isPartOf <https://en.wikipedia.org/>.}\n"
                + "    OPTIONAL{ ?place wdt:P856 ?homepage.}\n"
                + "    OPTIONAL{?place rdfs:label ?label_en filter (lang(?label_en) = 'en').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_de filter (lang(?label_de) = 'de').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_fr filter (lang(?label_fr) = 'fr').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_es filter (lang(?label_es) = 'es').}\n"
                + "    OPTIONAL { ?place skos:altLabel ?altLabel . FILTER (lang(?altLabel) = 'en') }\n"
                + "    OPTIONAL {?place wdt:P31 ?type. }\n"
                + "    ?place wikibase:sitelinks ?sitelinks.\n" + "  }\n" + "}"
                + "GROUP BY ?place ?label_en ?label_de ?label_fr ?label_es ?location ?homepage ?sitelink ?sitelinks";

        // The query is sent on subscription. onSuccess turns the bindings into pins through
        // parseBindings and emits one list.
        return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {
                wikidataClient.submit(
                        new ParsedRequest.Builder(
                                "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparql),
                                "wikidataLocationQuery", ResponseModel.class, new ParsedRequest.Callback<ResponseModel>() {
                                            @Override
                                            public void onError(String message) {
                                                // The error reaches the zip in queryAllSources.
                                                // Removing the pending entry lets a later
                                                // loadPinsForPin call start a new load for this id.
                                                emitter.onError(new Throwable(message));
                                                pendingQueries.remove(wikidata);
                                            }

                                            @Override
                                            public void onSuccess(ResponseModel result) {
                                                List<EditablePin> pins = parseBindings(result);
                                                emitter.onNext(pins);
                                                emitter.onComplete();
                                            }
                                        }).disableCache().useLongTimeout());

            }
        });
    }

    /**
     * Get Pins that are part of the place of the given wikidata Id
     * 
     * @param wikidata
     */
    private Observable<List<EditablePin>> queryRegionPins(String wikidata) {
        // Same columns as queryBoundsPins, but it selects items whose P131 is the entity and keeps
        // the location optional, so places without coordinates are returned too.
        String sparql = "SELECT DISTINCT ?place ?label_en ?label_de ?label_fr ?label_es ?location ?homepage ?sitelink "
                + "(GROUP_CONCAT(DISTINCT(?altLabel); separator = \";\") AS ?altLabels) (GROUP_CONCAT(DISTINCT(?type); separator = \";\") AS ?instances) ?sitelinks WHERE {\n"
                + "  {\n" + "    ?place wdt:P131 wd:" + wikidata + ".\n"
                + "    \n" +
                "    OPTIONAL{?sitelink schema:about ?place; schema:isPartOf <https://en.wikipedia.org/>.}\n"
                + "    OPTIONAL{ ?place wdt:P625 ?location.}\n"
                + "    OPTIONAL{ ?place wdt:P856 ?homepage.}\n"
                + "    OPTIONAL{?place rdfs:label ?label_en filter (lang(?label_en) = 'en').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_de filter (lang(?label_de) = 'de').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_fr filter (lang(?label_fr) = 'fr').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_es filter (lang(?label_es) = 'es').}\n"
                + "    OPTIONAL { ?place skos:altLabel ?altLabel . FILTER (lang(?altLabel) = 'en') }\n"
                + "    OPTIONAL { ?place wdt:P31 ?type. }\n"
                + "    ?place wikibase:sitelinks ?sitelinks.\n" + "  }\n" + "}" +
                "GROUP BY ?place ?label_en ?label_de ?label_fr ?label_es ?location ?homepage ?sitelink ?sitelinks";
        return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {
                wikidataClient.submit(
                        new ParsedRequest.Builder(
                                "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparql),
                                "wikidataPlaceQuery", ResponseModel.class, new ParsedRequest.Callback<ResponseModel>() {
                                            @Override
                                            public void onError(String message) {
                                                emitter.onError(new Throwable(message));
                                                pendingQueries.remove(wikidata);
                                            }

                                            @Override
                                            public void onSuccess(ResponseModel result) {
                                                List<EditablePin> pins = parseBindings(result);
                                                emitter.onNext(pins);
                                                emitter.onComplete();
                                            }
                                        }).disableCache().useLongTimeout());

            }
        });
    }

    /**
     * Get headquarter pins for a given entity
     * 
     * @param wikidata
     */
    private Observable<List<EditablePin>> queryHeadquarterPins(String wikidata) {
        // Like queryRegionPins, but it selects items whose P159 is the entity.
        String sparql = "SELECT DISTINCT ?place ?label_en ?label_de ?label_fr ?label_es ?location ?homepage ?sitelink "
                + "(GROUP_CONCAT(DISTINCT(?altLabel); separator = \";\") AS ?altLabels) (GROUP_CONCAT(DISTINCT(?type); separator = \";\") AS ?instances) ?sitelinks WHERE {\n"
                + "  {\n" + "    ?place wdt:P159 wd:" + wikidata + ".\n"
                + "    \n" +
                "    OPTIONAL{?sitelink schema:about ?place; schema:isPartOf <https://en.wikipedia.org/>.}\n"
                + "    OPTIONAL{ ?place wdt:P625 ?location.}\n"
                + "    OPTIONAL{ ?place wdt:P856 ?homepage.}\n"
                + "    OPTIONAL{?place rdfs:label ?label_en filter (lang(?label_en) = 'en').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_de filter (lang(?label_de) = 'de').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_fr filter (lang(?label_fr) = 'fr').}\n"
                + "    OPTIONAL{?place rdfs:label ?label_es filter (lang(?label_es) = 'es').}\n"
                + "    OPTIONAL { ?place skos:altLabel ?altLabel . FILTER (lang(?altLabel) = 'en') }\n"
                + "    OPTIONAL { ?place wdt:P31 ?type. }\n"
                + "    ?place wikibase:sitelinks ?sitelinks.\n" + "  }\n" + "}" +
                "GROUP BY ?place ?label_en ?label_de ?label_fr ?label_es ?location ?homepage ?sitelink ?sitelinks";

        return Observable.create(new ObservableOnSubscribe<List<EditablePin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EditablePin>> emitter) {

                wikidataClient.submit(
                        new ParsedRequest.Builder(
                                "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparql),
                                "wikidataHeadquarterQuery", ResponseModel.class, new ParsedRequest.Callback<ResponseModel>() {
                                            @Override
                                            public void onError(String message) {
                                                emitter.onError(new Throwable(message));
                                                pendingQueries.remove(wikidata);
                                            }

                                            @Override
                                            public void onSuccess(ResponseModel result) {
                                                List<EditablePin> pins = parseBindings(result);
                                                emitter.onNext(pins);
                                                emitter.onComplete();
                                            }
                                        }).disableCache().useLongTimeout());

            }
        });
    }

    /**
     * Filter the given pins by their distance to the given location
     * 
     * @param pins
     * @param latLng
     * @param meters
     */
    public Observable<List<Pin>> findNearbyPins(List<Pin> pins, LatLng latLng, float meters) {
        // Delegates to the superclass radius filter, with meters as the radius around latLng.
        return super.withinRadius(pins, latLng, meters);
    }

    public Observable<List<Pin>> filterPinsByType(List<Pin> pins, List<PLACE_TYPE> types) {
        // Same as filterPinsByTypeAndText called with an empty text.
        return super.filterByTypes(pins, types, "");
    }

    public Observable<List<Pin>> filterPinsByTypeAndText(List<Pin> pins, List<PLACE_TYPE> types, String text) {
        return super.filterByTypes(pins, types, text);
    }

    /**
     * Sort the pins and, if there are more than 40, mark the first 20 that are neither unknown nor
     * sports places as top pins.
     * 
     * @param pins
     */
    final void markTopPins(List<WikivoyagePin> pins) {
        // Counts pins tagged TOP; tagging stops once it reaches 20.
        int count = 0;
        // The sort runs even for 40 pins or fewer, so the list always leaves in natural order.
        Collections.sort(pins);
        // Example: with 41 pins whose first three are UNKNOWN, pins four to 23 become TOP. If
        // fewer than 20 pins qualify, every qualifying pin is tagged.
        if (pins.size() > 40) {
            for (Pin pin : pins) {
                if (pin.getType() == Pin.PLACE_TYPE.UNKNOWN |
                        pin.getTypes().contains(Pin.PLACE_TYPE.SPORTS))
                    continue;
                pin.addPlaceType(PLACE_TYPE.TOP);
                count++;
                if (count == 20) {
                    break;
                }
            }
        }
    }

    /**
     * Format the corners of the bounds, widened by the given amount, as
     * "southWestLongitude,southWestLatitude,northEastLongitude,northEastLatitude".
     */
    final String expandBounds(LatLngBounds bounds, double amount) {
        // Example: southwest (lon 10.0, lat 50.0), northeast (lon 11.0, lat 51.0) and amount 0.05
        // give roughly "9.95,49.95,11.05,51.05", the order queryBoundsPins splits. Values are not
        // clamped to coordinate ranges.
        StringBuilder sb = new StringBuilder();
        sb.append(bounds.getSouthWest().getLongitude() - amount);
        sb.append(",");
        sb.append(bounds.getSouthWest().getLatitude() - amount);
        sb.append(",");
        sb.append(bounds.getNorthEast().getLongitude() + amount);
        sb.append(",");
        sb.append(bounds.getNorthEast().getLatitude() + amount);
        return sb.toString();
    }

    /**
     * Cache the pins for the given wikidata id and drop its pending query.
     * 
     * @param wikidata
     * @param pins
     */
    final void cachePins(String wikidata, List<WikivoyagePin> pins) {
        // Saved both to trip storage under the trip's country code and to the session store. The
        // session gets a new list, so later changes to this list do not alter it. Removing the
        // pending entry afterwards means later calls find the session copy first.
        tripStorage.saveWikivoyagePins(wikidata, pins, pinRepository.getTripHeader().countryCode);
        pinRepository.putPins(wikidata, new ArrayList<>(pins));
        pendingQueries.remove(wikidata);
    }

    // Adds Wikipedia pageviews to the pins and saves them for the given pin.
    final Observable<List<WikivoyagePin>> enrichPins(Pin pin, List<WikivoyagePin> pins) {
        // Null entries are removed first, because enrichment reads fields of every pin.
        pins.removeAll(Collections.singleton(null));
        // A new enricher per call, so its wikiDomain field is not shared with other loads.
        PageviewEnricher enricher = new PageviewEnricher(wikidataClient);
        return enricher.enrichWikipediaPins(pins)
                .map(new Function<List<WikivoyagePin>, List<WikivoyagePin>>() {
                    @Override
                    public List<WikivoyagePin> apply(List<WikivoyagePin> t) {
                        // The enriched list is saved under the parent pin's wikidata id and the
                        // trip's country code, then passed on unchanged.
                        preferences.savePlaces(pin.wikidata, pinRepository.getTripHeader().countryCode, new ArrayList(t));
                        return t;
                    }
                });
    }

    private static WikivoyagePin asWikivoyagePin(Pin p) {
        return (WikivoyagePin) p;
    }

    /**
     * Load the pins for the wikidata entity of the given pin, from this session, the cache file or
     * the database and Wikidata.
     * 
     * @param pin
     * @param allPins
     */
    private Observable<List<WikivoyagePin>> loadPinsForPin(Pin pin, List<WikivoyagePin> allPins) {
        String wikidata = pin.wikidata;
        String countryCode = pinRepository.getTripHeader().countryCode;
        // Read before the id check. The map's loaders may store EditablePins under the same id, so
        // the branches below tell the two cases apart.
        List<Pin> session = pinRepository.getPins(wikidata);
        // Pin has no wikidata
        if (wikidata.isEmpty() | wikidata.equals("Q0")) {
            return Observable.just(new ArrayList<>());
            // Pin has already been loaded in this session (the map's loaders store EditablePins under the same id)
        } else if (session != null && session.stream().allMatch(p -> p instanceof WikivoyagePin)) {
            return Observable
                    .just(session.stream().map(p -> asWikivoyagePin(p)).collect(Collectors.toList()));
            // Pin has already been requested. Avoid duplicate requests
        } else if (pendingQueries.containsKey(wikidata)) {
            // The caller gets the observable an earlier call registered, and no new entry is
            // added.
            return pendingQueries.get(wikidata);
        }
        Observable<List<WikivoyagePin>> result;
        List<WikivoyagePin> candidates = new ArrayList<>();
        for (WikivoyagePin p : allPins) {
            // Sleep and transport pins are kept out of matching.
            if (p.getType().equals(PLACE_TYPE.SLEEP) || p.getType().equals(PLACE_TYPE.TRANSPORT))
                continue;
            candidates.add(p);
        }
        // The check is on allPins, not candidates: if every pin is SLEEP or TRANSPORT, loading
        // continues with an empty candidate list.
        if (allPins.isEmpty())
            return Observable.just(new ArrayList<>());

        // The map's places file is no match result: match its database pins instead
        if (session != null || tripStorage.getCacheFile(wikidata, countryCode) == null) {
            result = preferences.loadDatabasePins(countryCode, wikidata)
                    .flatMap(new Function<List<DatabasePin>, ObservableSource<List<WikivoyagePin>>>() {
                                        @Override
                                        public ObservableSource<List<WikivoyagePin>> apply(List<DatabasePin> pins) {
                                            //Found no pins in the database
                                            if (pins.isEmpty()) {
                                                // No database pins: query Wikidata, then tag top
                                                // pins and cache the matches.
                                                return fetchWikivoyagePins(pin, candidates)
                                                        .map(matchedPins -> {
                                                            markTopPins(matchedPins);
                                                            cachePins(pin.wikidata, matchedPins);
                                                            return matchedPins;
                                                        });
                                            //the database holds only the "Q1" marker for this place
                                            } else if (pins.size() == 1 && pins.get(0).wikidata.equals("Q1")) {
                                                // An empty list is cached for the id, so the session
                                                // store answers later calls with an empty result.
                                                cachePins(pin.wikidata, new ArrayList<>());
                                                return Observable.just(new ArrayList<>());
                                            //handle normal pins
                                            } else {
                                                List<EditablePin> wikidataPins = new ArrayList<>();
                                                for (DatabasePin p : pins) {
                                                    List<Pin.PLACE_TYPE> types = new ArrayList<>();
                                                    for (String s : p.type)
                                                        types.add(Pin.PLACE_TYPE.valueOf(s));
                                                    wikidataPins.add(new EditablePin(p.name, new LatLng(p.latitude, p.longitude),
                                                            p.wikidata, types, p.typeTags, p.sitelink, p.count));
                                                }
                                                return wikivoyageStore.matchAll(pin, wikidataPins, candidates)
                                                        .map(matchedPins -> {
                                                            // Matches are sorted and deduplicated, and SIGHT
                                                            // pins are set to UNKNOWN before markTopPins runs.
                                                            // The list is then tagged and cached.
                                                            WikivoyagePin.sortAndDeduplicate(matchedPins);
                                                            for (Pin t : matchedPins) {
                                                                if (t.getType() == Pin.PLACE_TYPE.SIGHT)
                                                                    t.setPlaceType(PLACE_TYPE.UNKNOWN);
                                                            }
                                                            markTopPins(matchedPins);
                                                            cachePins(pin.wikidata, matchedPins);
                                                            return matchedPins;
                                                        });
                                            }
                                        }
                                    });
        } else {
            // Cache-file path: the load is cold and runs on mapService.io() when subscribed.
            result = Observable.create(new ObservableOnSubscribe<List<WikivoyagePin>>() {

                @Override
                public void subscribe(ObservableEmitter<List<WikivoyagePin>> emitter) {
                    // Loaded, marked and stored on mapService.io(); the pending entry is
                    // cleared both here and in the Throwable callback below.
                    List<WikivoyagePin> pins = tripStorage.loadWikivoyagePins(wikidata, countryCode);
                    markTopPins(pins);
                    pinRepository.putPins(wikidata, new ArrayList<>(pins));
                    pendingQueries.remove(pin.wikidata);
                    emitter.onNext(pins);
                    emitter.onComplete();
                }
            }).subscribeOn(mapService.io()).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable t) {
                    pendingQueries.remove(pin.wikidata);
                }
            });
        }
        // Registered before anything subscribes to result, so the removals in cachePins and in the
        // callbacks come after this put.
        pendingQueries.put(pin.wikidata, result);

        return result;
    }

    // Merges the bounding box, region and headquarter pins without duplicates.
    final Observable<List<EditablePin>> queryAllSources(Pin pin, String bounds) {
        // zip waits for all three queries, and an error in any one fails the merged result. Lists
        // are appended in order: bounds, region, then headquarters, before
        // EditablePin.dedupeByWikidata runs over them.
        return Observable.zip(
                queryBoundsPins(pin.wikidata, bounds),
                queryRegionPins(pin.wikidata),
                queryHeadquarterPins(pin.wikidata),
                new Function3<List<EditablePin>, List<EditablePin>, List<EditablePin>, List<EditablePin>>() {

                    @Override
                    public List<EditablePin> apply(List<EditablePin> pins, List<EditablePin> pins2,
                            List<EditablePin> pins3) {
                        List<EditablePin> result = new ArrayList<>();
                        result.addAll(pins);
                        result.addAll(pins2);
                        result.addAll(pins3);
                        EditablePin.dedupeByWikidata(result);
                        return result;
                    }
                });
    }

    final Observable<List<WikivoyagePin>> fetchWikivoyagePins(Pin pin, List<WikivoyagePin> candidates) {
        return new PlaceBoundsRepository(wikidataClient)
                .loadBounds(pin, pinRepository.getTripHeader().countryCode)
                .flatMap((tuple) -> {
                    // tuple.second holds the place's bounds, widened by 0.05 degrees on each side
                    // before the bounds query.
                    return queryAllSources(pin, expandBounds(tuple.second, 0.05))
                            .flatMap((wikidataPins) -> {
                                return wikivoyageStore.matchAll(pin, wikidataPins, candidates).flatMap(siteTitlePins -> {
                                    // placeLoader comes from the superclass. Its result is
                                    // filtered here and then passed to enrichPins, which runs a
                                    // PageviewEnricher lookup and saves the places.
                                    return placeLoader.enrichWikipediaPins(siteTitlePins)
                                            .flatMap(pinsWithPageviews -> {
                                                // An iterator lets pins be removed while walking the
                                                // list; removing inside a for-each loop would throw
                                                // ConcurrentModificationException. Pins tagged
                                                // "human settlement" and pins with an empty name are
                                                // dropped.
                                                Iterator<WikivoyagePin> it = pinsWithPageviews.iterator();
                                                while (it.hasNext()) {
                                                    Pin p = it.next();
                                                    if (p.typeTags.contains("human settlement")) {
                                                        it.remove();
                                                    } else if (p.name.isEmpty()) {
                                                        it.remove();
                                                    }
                                                }
                                                WikivoyagePin.sortAndDeduplicate(pinsWithPageviews);
                                                return enrichPins(pin, pinsWithPageviews);
                                            });
                                });
                            });
                }).subscribeOn(mapService.io());
    }

    /**
     * Group the given pins into categories on the background scheduler.
     * 
     * @param pins
     */
    public Observable<PlaceCategoryBuilder> buildPinsResult(List<Pin> pins) {
        // Category building runs on mapService.io(); one builder is emitted, then the stream
        // completes.
        return Observable.create(new ObservableOnSubscribe<PlaceCategoryBuilder>() {
            @Override
            public void subscribe(ObservableEmitter<PlaceCategoryBuilder> emitter) {
                PlaceCategoryBuilder builder = new PlaceCategoryBuilder();
                builder.buildCategories(pins);
                emitter.onNext(builder);
                emitter.onComplete();
            }
        }).subscribeOn(mapService.io());
    }

    public Observable<List<WikivoyagePin>> getPinsForPin(Pin pin,
            List<WikivoyagePin> candidates) {
        // candidates is the full list; loadPinsForPin drops SLEEP and TRANSPORT pins itself and
        // stores the result in pendingQueries.
        return loadPinsForPin(pin, candidates);
    }

    /**
     * Store the given replacer as a replacement for the given original pin
     * 
     * @param original
     * @param replacer
     */
    public void replacePin(Pin original, Pin replacer) {
        // The preferences call takes the replacer before the original, the reverse of this
        // method's parameter order.
        preferences.replacePin(pinRepository.getTripHeader().countryCode,
                replacer, original);
    }

}
