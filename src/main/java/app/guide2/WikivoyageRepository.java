/*
 * Loads Wikivoyage travel guides for map pins, keeps them as JSON ".guide" files per trip country,
 * and serves them as RxJava Observables. Wikidata SPARQL queries find the Wikivoyage titles that
 * belong to a place or a country. The Wikivoyage API supplies the wikitext, which WikivoyageParser
 * turns into a WikiGuide. Readers go through loadGuide, which reads the stored file and falls back
 * to a network load when the guide has no pages. The network load is shared per wikidata id
 * through guideCache and reports progress by re-emitting one mutable State. Transport pins of the
 * last pin asked for are held in cachedPins under cachedPinId.
 */
package app.guide2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiBox;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikiPage;
import com.welvono.pinyourtrip.repositories.guide.models.WikiRegion;
import com.welvono.pinyourtrip.repositories.guide.models.WikiSection;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTable;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageText;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTextItem;

import app.destination.WikivoyageMatcher;
import app.pintype.EditablePin;
import app.storage.TripStorage;
import app.trip.store.TripStore;

import cache.GeoCache;

import scheduling.Scheduler;

import network.ImageLoader;
import network.ParsedRequest;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;

import ui.PinLinkSpan;

import util.Pair;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import util.StringUtils;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network work goes through requestClient callbacks, and all disk work through guideFiles
 * under the current trip's country code taken from tripStore.
 */
public class WikivoyageRepository {

    private TripStore tripStore;
    /**
     * Supplies the known pins used to resolve a guide's parent, formats guide text into styled
     * CharSequences, and prepares offline content.
     */
    private GeoCache contentRenderer;
    /**
     * Provides the io and computation schedulers that the Observables here subscribe on.
     */
    private Scheduler executors;
    /**
     * Turns raw wikitext plus a page title into a WikiGuide. It is used by loadCachedGuide only.
     */
    private WikivoyageParser guideMemory;

    /**
     * Submits tagged requests. The tags "wikivoyageGetGuide" and "wikivoyageGetWikidata" are the
     * ones cancelRequests cancels.
     */
    private ImageLoader requestClient;
    /**
     * A non-null getTripFile for an id and country means a saved guide exists. Both loadGuide and
     * the country download use this check to skip network work.
     */
    TripStorage guideFiles;
    /**
     * Wikidata id whose transport pins are held in cachedPins. getTransportPins compares against
     * it to skip reloading.
     */
    private String cachedPinId;
    private WikivoyageMatcher pinFinder;

    /**
     * In-flight guide loads keyed by wikidata id. It is synchronized because network callbacks
     * remove entries from other threads while loadPinGuide reads and inserts.
     */
    Map<String, Observable<State<WikiGuide>>> guideCache;
    /**
     * Transport pins from the latest loadTransportPins run. Callers only ever receive copies of
     * this list.
     */
    private List<WikivoyagePin> cachedPins;

    /**
     * Serializes and deserializes saved guides. Configured in the constructor to keep the concrete
     * text item subtypes.
     */
    private com.google.gson.Gson gson;

    private LinkedHashMap<String, List<WikivoyageTextItem>> textItemsByKey;



    /**
     * Stores the injected collaborators and creates the parser and the matcher, with the matcher
     * sharing the same scheduler. It also builds the Gson instance used for every ".guide" file
     * read and write.
     */
    public WikivoyageRepository(TripStore tripStore, TripStorage guideFiles, Scheduler executors, ImageLoader imageLoader, GeoCache localContentRenderer) {

        this.tripStore = tripStore;
        this.contentRenderer = localContentRenderer;
        this.guideFiles = guideFiles;
        this.requestClient = imageLoader;
        this.executors = executors;

        this.cachedPins = new ArrayList<>();
        this.guideCache = Collections.synchronizedMap(new HashMap<>());
        this.guideMemory = new WikivoyageParser();
        this.pinFinder = new WikivoyageMatcher(executors);

        this.textItemsByKey = new LinkedHashMap<>();
        this.cachedPinId = "";
        this.cachedPins = new ArrayList<>();
        this.textItemsByKey.clear();
        // Writes a "class" property with each item's simple class name and uses it on read to pick
        // the subtype. Renaming or unregistering any of these classes makes guide files that are
        // already saved unreadable.
        RuntimeTypeAdapterFactory _GUIDE_TYPES = RuntimeTypeAdapterFactory.of(WikivoyageTextItem.class, "class")
                .registerSubtype(WikiSection.class)
                .registerSubtype(WikivoyageText.class)
                .registerSubtype(WikivoyageTable.class)
                .registerSubtype(WikivoyagePin.class)
                .registerSubtype(WikiRegion.class)
                .registerSubtype(WikiBox.class);


        // Gson cannot instantiate the CharSequence interface, so CharSequence fields are read back
        // as plain Strings from the JSON element.
        this.gson = new com.google.gson.GsonBuilder()
                .registerTypeAdapterFactory(_GUIDE_TYPES)
                .registerTypeAdapter(CharSequence.class, (com.google.gson.JsonDeserializer<CharSequence>) WikivoyageRepository::readStringElement)
                .create();

    }

    /**
     * The constant names double as page names: getPage(section.name()) and the getPageNames checks
     * look pages up by them. Renaming a constant changes which page is found.
     */
    public enum GuideSection {
        Information, DistrictInfo, See, Fees, Transport, TRANSPORT_GETIN, Eat, Drink, Do, Buy, Sleep, Districts, Regions, FullGuide, Link, Pins;
    }

    /**
     * Appends section at most once, when any region guide has a page with the constant's name. The
     * break prevents a duplicate when several regions have the page.
     */
    private void addSectionIfPresent(List<WikiGuide> regionGuides, GuideSection section, List<GuideSection> sections) {

        for (WikiGuide g : regionGuides) {
            if (g.getPageNames().contains(section.name())) {
                sections.add(section);
                break;
            }
        }
    }

    // Guide Loading

    private Observable<State<WikiGuide>> loadPinGuide(Pin pin, String countryId) {

        // Loads are shared per wikidata id, so a second request while one is running gets the same
        // Observable. The entry is removed on error or once the result is saved, so it lasts only as long
        // as one load.
        synchronized (this.guideCache) {
            // A load already running for this id is returned as is, so concurrent callers share
            // one network fetch and one progress stream.
            if (this.guideCache.containsKey(pin.wikidata))
                return this.guideCache.get(pin.wikidata);

            // State 1 is the starting state. PinGuideLoad mutates this single object and emits it
            // again for each progress step and for the final result.
            State<WikiGuide> result = new State<>(1);

            // replay(1) gives late subscribers the latest State. refCount connects PinGuideLoad on
            // the first subscriber and disconnects when the last one disposes.
            Observable<State<WikiGuide>> guide = Observable
                    .create(new PinGuideLoad(this, pin, result, countryId))
                    .replay(1)
                    .refCount();

            // Entries are removed by the error handlers and after the result is saved in the
            // completion paths of PinLinksHandler.
            this.guideCache.put(pin.wikidata, guide);

            return guide;
        }
    }

    /**
     * Resolves the guide's parent pin and then the wikidata ids of its regions. The listener is
     * called exactly once: synchronously when there are no regions, otherwise from the network
     * callback.
     */
    private void attachRegionPins(WikiGuide guide, String wikidataId, CompletionListener listener) {

        // Every known pin is checked, so when several pins share the sitelink the last match
        // becomes the parent.
        for (Pin p : this.contentRenderer.getPins()) {
            if (p.sitelink.equals(guide.isPartOfString)) {
                guide.setIsPartOf(p);
            }
        }

        // Region links are page titles. They are resolved to wikidata ids in a single batched
        // request.
        List<WikiRegion> regions = guide.getRegions();
        List<String> ids = new ArrayList<>();

        for (WikiRegion r : regions) {
            ids.add(r.link);
        }

        if (ids.isEmpty()) {
            listener.onComplete();
        } else {

            this.fetchWikidataIds(ids, new RegionListListener() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    // data maps wikidata id to resolved page title. The guide uses it, together
                    // with its own id, to fill in each region's id.
                    guide.assignWikidataIds(wikidataId, data);
                    listener.onComplete();
                }

                @Override
                public void onError(String message) {
                    listener.onError(message);
                }
            });
        }
    }

    /**
     * Collects the pins from a pin's guide and its region guides, emits a copy, and then caches
     * the list under pid. It runs on the io scheduler.
     */
    final Observable<List<WikivoyagePin>> loadTransportPins(String pid, List<WikiGuide> guides) {

        return Observable
                .create(new ObservableOnSubscribe<List<WikivoyagePin>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<WikivoyagePin>> emitter) {

                        cachedPins.clear();

                        List<WikivoyagePin> pins = new ArrayList<>();

                        // A guide without regions contributes all its pins. A guide with regions
                        // contributes only TRANSPORT pins. For example, a city with districts
                        // keeps only its stations, while each district keeps every pin.
                        for (WikiGuide g : guides) {
                            if (g.getRegions().isEmpty()) {
                                pins.addAll(g.getPins());
                            } else {
                                pins.addAll(g.getPins().stream().filter(pin -> isTransportPin(pin)).collect(Collectors.toList()));
                            }

                        }

                        // A copy is emitted so subscribers that change their list cannot alter
                        // cachedPins.
                        emitter.onNext(new ArrayList<>(pins));
                        cachedPins = pins;
                        // Set after the list is stored, so the next getTransportPins call for this
                        // id returns the cached copy.
                        cachedPinId = pid;

                        emitter.onComplete();
                    }

                    private boolean isTransportPin(WikivoyagePin pin) {
                        return pin.getType().equals(Pin.PLACE_TYPE.TRANSPORT);
                    }
                })
                .subscribeOn(executors.io());

    }

    /**
     * Builds a guide with one page per source for a single section: the place's own page first,
     * then each region's page. It blocks on every load, so it must run off any thread that cannot
     * wait; getSectionGuide runs it on io.
     */
    private void buildSectionGuide(final String wikidataId, GuideSection section, ObservableEmitter<WikiGuide> emitter) {

        List<WikiPage> pagesOfSection = new ArrayList<>();

        // blockingFirst waits for the stored guide. A guide that has never been saved yields
        // whatever getPage returns for an empty guide.
        WikiGuide guide = loadGuide(wikidataId).blockingFirst();
        WikiPage pageMain = guide.getPage(section.name());
        // The main page is renamed "Overview" before the emptiness check, and it is kept only when
        // it has sections.
        pageMain.name = "Overview";

        if (!pageMain.sections.isEmpty()) {
            pagesOfSection.add(pageMain);
        }

        List<WikiRegion> regions = guide.getRegions();

        for (WikiRegion r : regions) {
            // Each region guide is read from disk only. A region that has not been downloaded
            // contributes nothing when its page has no sections.
            WikiGuide g = loadGuide(r.wikidata).blockingFirst();
            WikiPage page = g.getPage(section.name());
            if (!page.sections.isEmpty()) {
                // Region pages take the region title as their name. For example, districts A and B
                // give pages Overview, A and B.
                page.name = r.title.toString();
                pagesOfSection.add(page);
            }
        }

        emitter.onNext(new WikiGuide(guide.link, pagesOfSection));
        emitter.onComplete();
    }

    /**
     * Reads every region's stored guide one by one with blocking calls. The caller's thread
     * therefore waits for all of them.
     */
    private List<WikiGuide> loadRegionGuides(WikiGuide guide) {

        List<WikiGuide> regionGuides = new ArrayList<>();
        List<String> regionIds = new ArrayList<>();

        for (WikiRegion r : guide.getRegions()) {
            regionGuides.add(loadGuide(r.wikidata).blockingFirst());
        }

        return regionGuides;
    }

    /**
     * Reads the stored guide for the id under the current trip's country code, or deserializes an
     * empty JSON object when none is stored. Callers treat a guide with no pages as not yet
     * downloaded. The country code is read at subscribe time, not when the Observable is built.
     */
    private Observable<WikiGuide> loadGuide(final String wikidataId) {

        return Observable
                .create(new ObservableOnSubscribe<WikiGuide>() {
                    @Override
                    public void subscribe(ObservableEmitter<WikiGuide> emitter) {

                        JsonObject object = new JsonObject();

                        // Existence is checked through getTripFile, while the read path is built
                        // the same way saveGuideFile builds its write path:
                        // <directory>/<id>.guide.
                        if (guideFiles.getTripFile(wikidataId, tripStore.getTripHeader().countryCode) != null) {
                            try {
                                object = guideFiles.readJson(new File(guideFiles.getDirectory(tripStore.getTripHeader().countryCode), wikidataId + ".guide"));
                            } catch (IOException e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }

                        emitter.onNext(gson.fromJson(object, WikiGuide.class));

                        emitter.onComplete();
                    }
                })
                .subscribeOn(executors.io());

    }

    /**
     * Parses the given wikitext, despite the name, and emits the guide once region pins and region
     * ids are attached. Parsing runs on the computation scheduler. Completion can arrive from the
     * network callback thread of fetchWikidataIds.
     */
    final Observable<WikiGuide> loadCachedGuide(final String wikidataId, String wikitext, String title) {

        return Observable.create(new ObservableOnSubscribe<WikiGuide>() {
            @Override
            public void subscribe(ObservableEmitter<WikiGuide> emitter) {

                final WikiGuide guide = guideMemory.parseGuide(wikitext, title);

                // Emission waits for the region id lookup, so a failed lookup fails the whole
                // parse result.
                attachRegionPins(guide, wikidataId, new CompletionListener() {

                    @Override
                    public void onComplete() {
                        emitter.onNext(guide);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String message) {
                        // The listener only has a message string, so the error is wrapped in a
                        // plain Throwable.
                        emitter.onError(new Throwable(message));
                    }
                });

            }
        }).subscribeOn(executors.computation());

    }

    /**
     * Writes the guide as JSON to <directory(country)>/<id>.guide and replaces any earlier file
     * for that id. loadGuide later reads it back through the same Gson instance.
     */
    final void saveGuideFile(String wikidataId, String tripcountryId, WikiGuide guide) {

        String uri = gson.toJson(guide);
        guideFiles.writeText(new File(guideFiles.getDirectory(tripcountryId), wikidataId + ".guide"), uri);
    }

    // Wikivoyage Country Requests

    final void fetchGuideLinks(String countryId, RegionListListener listener) {

        // Selects every Wikidata item that has an English Wikivoyage sitelink and whose country
        // (P17) is countryId. countryId is concatenated right after "wd:", so it must be a bare
        // item id.
        String querry = "SELECT DISTINCT ?place ?sitelink WHERE {\n  " +
                "\n?sitelink schema:about ?place;\n                  schema:isPartOf <https://en.wikivoyage.org/>.\n  " +
                "\n  ?place wdt:P17 wd:" + countryId + ".\n}";

        String uri = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(querry);

        ParsedRequest.Builder<JSONObject> request = new ParsedRequest.Builder<JSONObject>(uri, "wikidataGetAllGuides", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {

                try {

                    // Walks results.bindings in the standard SPARQL JSON result format. Each
                    // binding holds the place URI and the sitelink URL.
                    JSONArray binding = result
                            .getJSONObject("results")
                            .getJSONArray("bindings");

                    if (binding.length() > 0) {

                        Map<String, String> ids = new LinkedHashMap<>();

                        for (int i = 0; i < binding.length(); i++) {
                            JSONObject o = binding.getJSONObject(i);
                            // Stripping the article prefix leaves a percent-encoded title, which
                            // is decoded when stored.
                            String sitelink = o.getJSONObject("sitelink").getString("value").replace("https://en.wikivoyage.org/wiki/", "");
                            // The regex drops everything up to the last slash or backslash. For
                            // example, ".../entity/Q123" becomes "Q123". The LinkedHashMap keeps
                            // query order, and a repeated place keeps its last sitelink.
                            ids.put(o.getJSONObject("place").getString("value").replaceAll("^(.*[\\\\\\/])", ""), StringUtils.urlDecode(sitelink));

                        }

                        listener.onSuccess(ids);

                    } else {
                        // No rows and malformed JSON both end as success with an empty map, so
                        // callers only see onError for network failures.
                        listener.onSuccess(new HashMap<>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onSuccess(new HashMap<>());
                }
            }

            @Override
            public void onError(String e) {
                listener.onError(e);
            }

        });
        // Allows 10 seconds and skips the request cache. Its tag is not among those cancelRequests
        // cancels.
        requestClient.submit(request.setTimeout(10000).disableCache());
    }

    /**
     * Returns a map of wikidata id to Wikivoyage title for the pages that make up a pin's guide.
     * NP pins get just their own page. Other pins also get their district subpages. The map must
     * stay mutable, because PinLinksHandler adds entries to it.
     */
    final Observable<Map<String, String>> getPlaceLinks(Pin pin) {

        if (pin.getType().equals(Pin.PLACE_TYPE.NP)) {

            // An NP pin without a sitelink has no pages to fetch, so the map is empty.
            if (pin.sitelink.isEmpty()){
                return Observable.just(new HashMap<>());
            }
            
            Map<String, String> links = new HashMap<>();
            links.put(pin.wikidata, pin.sitelink);
            return Observable.just(links);
        } else {
            // Non-NP pins query Wikidata for subpages of their sitelink.
            return this.fetchDistrictLinks(pin.wikidata, pin.sitelink);
        }
    }

    /**
     * Finds the place's own sitelink and the sitelinks of its subpages through one SPARQL query,
     * emitting one map and then completing. There is no subscribeOn, so the work starts on the
     * subscribing thread and finishes on the network callback.
     */
    private Observable<Map<String, String>> fetchDistrictLinks(String districtId, String sitelink) {

        // An empty sitelink means there is nothing to search for, so an empty map is emitted
        // without a request.
        if (sitelink.isEmpty()){
            return Observable.just(new HashMap<>());
        }


        return Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) {

                // Normalizes the title: prefix removed, spaces turned into underscores, then
                // encoded.
                String link = StringUtils.encodeTitle(sitelink.replace("https://en.wikivoyage.org/wiki/", "").replace(" ", "_"));
                // Encoded commas and parentheses are turned back into literal characters. The
                // value is quoted and ends in a slash, so "Paris" becomes "Paris/", which matches
                // sitelinks of subpages.
                String filteredSite = "\"" + link.replace("%2C", ",").replace("%28", "(").replace("%29", ")") + "/\"";

                // New York City also queries its boroughs
                if (districtId.equals("Q60")) {
                    filteredSite = filteredSite + " \"Manhattan/\" \"Brooklyn/\" \"Queens/\" \"Bronx/\" \"Staten_Island/\"";
                }

                // The VALUES list holds one or more substrings. FILTER keeps any sitelink whose
                // URL contains one of them.
                String querry = "SELECT DISTINCT ?place ?sitelink WHERE {\n  " +
                        "\n?sitelink schema:about ?place;\n                  schema:isPartOf <https://en.wikivoyage.org/>.\n" +
                        "\n  VALUES ?values {" + filteredSite + "}\n  " +
                        "\n FILTER (CONTAINS(STR(?sitelink), ?values))\n}";

                String uri = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(querry);

                ParsedRequest.Builder<JSONObject> request = new ParsedRequest.Builder<JSONObject>(uri, "wikidataGetDistricts", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        try {

                            JSONArray binding = result
                                    .getJSONObject("results")
                                    .getJSONArray("bindings");

                            // An empty result gives an empty map. Otherwise the place's own row is
                            // located first.
                            if (binding.length() > 0) {

                                Map<String, String> ids = new LinkedHashMap<String, String>();
                                String source = "";

                                // Finds the row for districtId and puts it first in the ordered
                                // map. Its title becomes the prefix that subpages are matched
                                // against. If no row matches, source stays empty and every prefix
                                // test passes.
                                for (int i = 0; i < binding.length(); i++) {
                                    JSONObject o = binding.getJSONObject(i);
                                    String id = o.getJSONObject("place").getString("value").replaceAll("^(.*[\\\\\\/])", "");

                                    if (id.equals(districtId)) {

                                        source = o.getJSONObject("sitelink").getString("value").replace("https://en.wikivoyage.org/wiki/", "");
                                        ids.put(id, StringUtils.urlDecode(source));

                                        break;
                                    }
                                }

                                // Adds each sitelink that contains a slash and starts with source.
                                // For example, "Paris/Left_Bank" is added under its own place id.
                                for (int i = 0; i < binding.length(); i++) {

                                    JSONObject o = binding.getJSONObject(i);

                                    JSONObject sitelinkObject = o.getJSONObject("sitelink");
                                    JSONObject placeObject = o.getJSONObject("place");

                                    String sitelink = sitelinkObject.getString("value").replace("https://en.wikivoyage.org/wiki/", "");

                                    if (sitelink.contains("/") && sitelink.startsWith(source)) {
                                        ids.put(placeObject.getString("value").replaceAll("^(.*[\\\\\\/])", ""), StringUtils.urlDecode(sitelink));
                                    } else if (source.equals("New_York_City")) {

                                        // | binds tighter than &&, so the slash is required for
                                        // subpages of all three boroughs named here.
                                        boolean newYorkBool = sitelink.contains("/") && sitelink.startsWith("Manhattan") |
                                                sitelink.startsWith("Brooklyn") | sitelink.startsWith("Queens");

                                        // Main borough pages are always accepted. Subpages count
                                        // only for Manhattan, Brooklyn and Queens.
                                        if (sitelink.equals("Manhattan") | newYorkBool | sitelink.equals("Brooklyn") | sitelink.equals("Queens") | sitelink.equals("Bronx") | sitelink.equals("Staten_Island")) {
                                            ids.put(placeObject.getString("value").replaceAll("^(.*[\\\\\\/])", ""), StringUtils.urlDecode(sitelink));
                                        }
                                    }
                                }

                                // For districtId Q65, one fixed entry is added whatever the query
                                // returned.
                                if (districtId.equals("Q65")) {
                                    ids.put("Q34006", "Hollywood");
                                }

                                emitter.onNext(ids);

                            } else {
                                emitter.onNext(new HashMap<>());
                            }
                        } catch (JSONException e) {
                            // Malformed JSON yields an empty map instead of an error, matching the
                            // empty-result case.
                            emitter.onNext(new HashMap<>());
                            e.printStackTrace();
                        }

                        // Both branches reach onComplete after exactly one onNext.
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String e) {
                        // Network failures arrive as a message string and become the stream's
                        // error.
                        emitter.onError(new Throwable(e));
                    }

                });

                // Allows 15 seconds and skips the cache. Its tag is not cancelled by
                // cancelRequests.
                requestClient.submit(request.setTimeout(15000).disableCache());
            }
        });
    }

    //Wikitext Fetching

    final void fetchWikitext(String link, WikitextListener listener) {

        // A blank link reports success with no text and makes no request. Callers count it as a
        // page without content.
        if (link.isEmpty()) {
            listener.onSuccess("");
            return;
        }

        String formatSitelink = StringUtils.encodeTitle(link);
        // redirects=true makes the server follow page redirects. The title is encoded by
        // StringUtils.encodeTitle before being put in the query string.
        String uri = "https://en.wikivoyage.org/w/api.php?action=parse&page=" + formatSitelink + "&prop=wikitext&format=json&redirects=true";

        ParsedRequest.Builder<JSONObject> request = new ParsedRequest.Builder<JSONObject>(uri, "wikivoyageGetGuide", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {

                try {
                    // In the parse API's default JSON format the wikitext sits under
                    // parse.wikitext["*"].
                    String content = result.getJSONObject("parse").getJSONObject("wikitext").getString("*");
                    listener.onSuccess(content);

                } catch (JSONException e) {
                    // A response without that path, such as a missing page, is reported as success
                    // with empty text, not as an error.
                    listener.onSuccess("");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String e) {
                listener.onError(e);
            }

        });
        // Tagged "wikivoyageGetGuide", so cancelRequests can drop it.
        requestClient.submit(request.disableCache());

    }

    /**
     * Resolves page titles to wikidata ids in one pageprops query. The result maps wikibase_item
     * to the page title, taken after redirects are followed. For example, titles A and B are sent
     * as "titles=A|B".
     */
    private void fetchWikidataIds(List<String> titleList, RegionListListener listener) {

        String sep = "";
        StringBuilder builder = new StringBuilder();

        for (String t : titleList) {
            builder.append(sep).append(StringUtils.encodeTitle(t));
            sep = "|";
        }

        String uri = "https://en.wikivoyage.org/w/api.php?action=query&prop=pageprops&format=json&redirects=true&titles=" + builder.toString();

        ParsedRequest.Builder<JSONObject> request = new ParsedRequest.Builder<JSONObject>(uri, "wikivoyageGetWikidata", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {

                JSONObject query = result
                        .optJSONObject("query");

                // A response without query or pages still reports success with an empty map.
                if (query == null) {
                    listener.onSuccess(new HashMap<>());
                    return;
                }

                JSONObject pages = query.optJSONObject("pages");

                if (pages == null) {
                    listener.onSuccess(new HashMap<>());
                    return;
                }

                Map<String, String> pinNames = new HashMap<>();

                // Pages are keyed by page id. Each is handled on its own, so one page without
                // pageprops or wikibase_item is skipped without losing the rest.
                for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
                    String key = it.next();

                    try {
                        JSONObject node = pages.getJSONObject(key);
                        String title = node.getString("title");

                        // Keyed by item id. Two titles that lead to the same item keep the later
                        // title.
                        pinNames.put(node
                                        .getJSONObject("pageprops")
                                        .getString("wikibase_item"),
                                title);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                listener.onSuccess(pinNames);
            }

            @Override
            public void onError(String e) {
                listener.onError(e);
            }

        });
        // Tagged "wikivoyageGetWikidata" for cancelRequests.
        requestClient.submit(request.disableCache());

    }

    /**
     * Cancels only wikitext fetches and title-to-id lookups. The SPARQL queries use other tags and
     * keep running.
     */
    public void cancelRequests() {
        requestClient.cancelAll("wikivoyageGetGuide");
        requestClient.cancelAll("wikivoyageGetWikidata");
    }

    /**
     * Builds the ordered list of sections to offer for a pin. Information always comes first, then
     * Transport, See, Fees, Eat, Drink, Do, Buy and Sleep, then Regions or Districts. For CITY
     * pins, missing See, Eat, Drink, Do, Buy and Sleep pages are looked up in the region guides.
     */
    public List<GuideSection> getSectionTypes(Pin pin, WikiGuide guide) {

        List<GuideSection> sections = new ArrayList<>();
        // For CITY pins this blocks while every region guide is read from disk, so the method must
        // not run on a thread that cannot wait.
        List<WikiGuide> regionGuides = pin.getType().equals(Pin.PLACE_TYPE.CITY) ? loadRegionGuides(guide) : new ArrayList<>();
        List<String> pageNames = guide.getPageNames();

        sections.add(GuideSection.Information);

        // Any one of the three travel pages is enough to add Transport.
        if (pageNames.contains("Get in") | pageNames.contains("Get around") | pageNames.contains("Go next"))
            sections.add(GuideSection.Transport);

        // For example, a CITY without its own See page still gets See when any district guide has
        // one.
        if (pageNames.contains("See"))
            sections.add(GuideSection.See);
        else if (pin.getType().equals(Pin.PLACE_TYPE.CITY))
            addSectionIfPresent(regionGuides, GuideSection.See, sections);


        // Fees is checked only on the pin's own guide, never in region guides.
        if (pageNames.contains("Tickets") | pageNames.contains("Fees and permits"))
            sections.add(GuideSection.Fees);


        if (pageNames.contains("Eat"))
            sections.add(GuideSection.Eat);
        else if (pin.getType().equals(Pin.PLACE_TYPE.CITY))
            addSectionIfPresent(regionGuides, GuideSection.Eat, sections);


        if (pageNames.contains("Drink"))
            sections.add(GuideSection.Drink);
        else if (pin.getType().equals(Pin.PLACE_TYPE.CITY))
            addSectionIfPresent(regionGuides, GuideSection.Drink, sections);


        if (pageNames.contains("Do"))
            sections.add(GuideSection.Do);
        else if (pin.getType().equals(Pin.PLACE_TYPE.CITY))
            addSectionIfPresent(regionGuides, GuideSection.Do, sections);


        if (pageNames.contains("Buy"))
            sections.add(GuideSection.Buy);
        else if (pin.getType().equals(Pin.PLACE_TYPE.CITY))
            addSectionIfPresent(regionGuides, GuideSection.Buy, sections);


        if (pageNames.contains("Sleep"))
            sections.add(GuideSection.Sleep);
        else if (pin.getType().equals(Pin.PLACE_TYPE.CITY))
            addSectionIfPresent(regionGuides, GuideSection.Sleep, sections);


        // REGION and COUNTRY pins get Regions, other types get Districts. One entry is added per
        // page that has regions, so two such pages add the section twice.
        if (pin.getType().equals(Pin.PLACE_TYPE.REGION) | pin.getType().equals(Pin.PLACE_TYPE.COUNTRY))
            for (WikiPage p : guide.pages) {
                if (p.hasRegions()) {
                    sections.add(GuideSection.Regions);
                }
            }
        else
            for (WikiPage p : guide.pages) {
                if (p.hasRegions()) {
                    sections.add(GuideSection.Districts);
                }
            }

        return sections;
    }

    /**
     * Emits state 3 at once for a blank or "Q0" id. A stored guide with pages is emitted wrapped
     * in a State. Otherwise the shared network load for the current trip's country takes over,
     * with its progress states.
     */
    public Observable<State<WikiGuide>> getGuideState(Pin pin) {

        if (pin.wikidata.equals("") | pin.wikidata.equals("Q0")) {
            return Observable.just(new State<WikiGuide>(3));
        } else {

            return this
                    .loadGuide(pin.wikidata)
                    .flatMap(new Function<WikiGuide, ObservableSource<State<WikiGuide>>>() {
                        @Override
                        public ObservableSource<State<WikiGuide>> apply(WikiGuide guide) {

                            // An empty stored guide means nothing has been saved yet, so the wiki
                            // load is started or joined.
                            if (guide.pages.isEmpty()) {
                                return loadPinGuide(pin, tripStore.getTripHeader().countryCode);
                            } else {
                                return Observable.just(new State<>(guide));
                            }
                        }
                    });
        }

    }

    /**
     * Returns a copy of the cached pins when they belong to this pin. Otherwise it waits for the
     * guide to finish loading and then rebuilds the pin list from disk.
     */
    public Observable<List<WikivoyagePin>> getTransportPins(Pin pin) {

        if (this.cachedPinId.equals(pin.wikidata)) {
            return Observable.just(new ArrayList<>(this.cachedPins));
        } else {
            // The filter drops loading-progress emissions, so pins are built only after state 2 or
            // 3.
            return this
                    .getGuideState(pin)
                    .filter(state -> isLoaded(state))
                    .flatMap(new TransportPinsLoad(this, pin));
        }

    }

    /**
     * Runs the blocking buildSectionGuide on the io scheduler and emits one guide for the section.
     */
    public Observable<WikiGuide> getSectionGuide(final String wikidataId, GuideSection section){

        return Observable
                .<WikiGuide>create(emitter -> buildSectionGuide(wikidataId, section, emitter))
                .subscribeOn(executors.io());
    }

    /**
     * Emits the formatted intro text of the pin's guide. A "Q0" id gives empty text without
     * loading anything.
     */
    public Observable<CharSequence> getGuideText(Pin pin) {

        if (pin.wikidata.equals("Q0")) {
            return Observable.just("");
        } else {

            return getGuideForPin(pin)
                    .flatMap(new Function<WikiGuide, ObservableSource<CharSequence>>() {
                        @Override
                        public ObservableSource<CharSequence> apply(WikiGuide guide) {

                            // Formatting goes through contentRenderer, so the text carries
                            // whatever styling it applies.
                            CharSequence text = contentRenderer.formatText(guide.getIntroText());

                            return Observable.just(text);
                        }
                    });
        }

    }

    /**
     * Returns the stored guide, or fetches, saves and returns it when no pages are stored. A blank
     * or "Q0" id gives a new empty WikiGuide.
     */
    public Observable<WikiGuide> getGuideForPin(Pin pin) {

        if (pin.wikidata.equals(""))
            return Observable.just(new WikiGuide());

        if (pin.wikidata.equals("Q0"))
            return Observable.just(new WikiGuide());


        return this
                .loadGuide(pin.wikidata)
                .flatMap(new Function<WikiGuide, ObservableSource<WikiGuide>>() {
                    @Override
                    public ObservableSource<WikiGuide> apply(WikiGuide guide) {

                        if (guide.pages.isEmpty()) {
                            // Unlike getGuideState, this fetches only the pin's own page, without
                            // district pages, progress states or sharing through guideCache.
                            return fetchGuideFromWiki(pin.wikidata, tripStore.getTripHeader().countryCode, pin.sitelink);
                        } else {
                            return Observable.just(guide);
                        }
                    }
                });
    }

    /**
     * Reads the stored guide and keeps a single page for the section. Fees uses the tickets page.
     * See, Drink, Buy, Do and Sleep use the named page without its pins. Every other section, Eat
     * included, uses the full named page.
     */
    public Observable<WikiGuide> getSectionOf(String wikidataId, GuideSection section) {

        if (section == GuideSection.Fees) {

            return this
                    .loadGuide(wikidataId)
                    .map(guide -> firstPageGuide(guide));

        } else if (section == GuideSection.See | section == GuideSection.Drink | section == GuideSection.Buy | section == GuideSection.Do | section == GuideSection.Sleep) {

            return this
                    .loadGuide(wikidataId)
                    .map(guide -> singleSectionGuide(section, guide));
        } else {

            return this
                    .loadGuide(wikidataId)
                    .map(guide -> singleNamedSectionGuide(section, guide));
        }


    }

    /**
     * Emits the pin's guide state with the result replaced by its Get in guide. A "Q0" id gives
     * state 3 at once, and non-result states pass through unchanged.
     */
    public Observable<State<WikiGuide>> getCheckedGuideState(Pin pin) {

        if (pin.wikidata.equals("Q0"))
            return Observable.just(new State<>(3));

        return getGuideState(pin)
                .flatMap(new Function<State<WikiGuide>, Observable<State<WikiGuide>>>() {
                    @Override
                    public Observable<State<WikiGuide>> apply(State<WikiGuide> state) {

                        // Only state 2 carries a result. The Get in guide may have no pages, and then
                        // the same State object is switched to empty.
                        if (state.getState() == 2) {

                            WikiGuide guide = state.getResult().getGetInGuide();

                            if (guide.pages.isEmpty()) {

                                state.setEmpty();
                                return Observable.just(state);
                            } else {
                                state.setResult(guide);
                                return Observable.just(state);
                            }
                        } else {
                            return Observable.just(state);
                        }
                    }
                });

    }

    /**
     * Finds the Wikivoyage pin that matches pin's name among the transport pins of pin's own
     * guide, using parent for the match. Emits a State holding the match with its formatted text,
     * or an empty State. A null parent gives state 3.
     */
    public Observable<State<WikivoyagePin>> getPinInRegion(Pin parent, Pin pin) {

        if (parent == null)
            return Observable.just(new State<>(3));

        return getTransportPins(pin)
                .flatMap(new Function<List<WikivoyagePin>, Observable<State<WikivoyagePin>>>() {
                    @Override
                    public Observable<State<WikivoyagePin>> apply(List<WikivoyagePin> pins) {

                        State<WikivoyagePin> c = new State<>();
                        // The matcher returns null when nothing fits, which leads to the empty
                        // State below.
                        WikivoyagePin foundPin = pinFinder.matchFromPins(pins, parent, pin.name);

                        if (foundPin != null) {
                            // The match's raw content is formatted and stored back on that pin
                            // object before it is emitted.
                            CharSequence content = contentRenderer.formatText(foundPin.content.toString());
                            foundPin.setText(content);
                            c.setResult(foundPin);

                        } else
                            c.setEmpty();

                        return Observable.just(c);
                    }
                });
    }


    /**
     * Fetches the page's wikitext, parses it, saves it under the given country and emits it once.
     * There is no subscribeOn, so the result arrives on callback threads.
     */
    final Observable<WikiGuide> fetchGuideFromWiki(String wikidataId, String countryCode, String sitelink) {

        return Observable.create(new WikitextGuideLoader(this, sitelink, wikidataId, countryCode));
    }

    // Helpers

    private static boolean isLoaded(State state) {
        // States 2 and 3 count as finished. State 1 and any other value are still loading.
        return state.getState() == 2 | state.getState() == 3;
    }

    /**
     * The helpers below each build a new guide with the same link and a chosen list of pages. This
     * one keeps the pages returned by getOtherPages.
     */
    private static WikiGuide copyGuide(WikiGuide guide) {
        return new WikiGuide(guide.link, guide.getOtherPages());
    }

    /**
     * Keeps only the tickets page, which serves the Fees section.
     */
    private static WikiGuide firstPageGuide(WikiGuide guide) {
        return new WikiGuide(guide.link, Collections.singletonList(guide.getTicketsPage()));
    }

    /**
     * Keeps the section's page, taken without its pins.
     */
    private static WikiGuide singleSectionGuide(GuideSection section, WikiGuide guide) {
        return new WikiGuide(guide.link, Collections.singletonList(guide.getPageWithoutPins(section.name())));
    }

    /**
     * Keeps the section's page as returned by getPage.
     */
    private static WikiGuide singleNamedSectionGuide(GuideSection section, WikiGuide guide) {
        return new WikiGuide(guide.link, Collections.singletonList(guide.getPage(section.name())));
    }

    /**
     * Keeps the pages returned by getTravelPages.
     */
    private static WikiGuide copyWithAllPages(WikiGuide guide) {
        return new WikiGuide(guide.link, guide.getTravelPages());
    }

    /**
     * Reads a CharSequence field from a JSON string or other primitive. A JSON object or array in
     * such a field makes getAsString throw.
     */
    private static CharSequence readStringElement(JsonElement element, Type type, com.google.gson.JsonDeserializationContext context) {
        return element.getAsString();
    }

    /**
     * Emits a list that starts with the stored guide, followed by each region's stored guide in
     * region order. All reads are blocking calls made on the thread that delivered the first
     * guide, io when loadGuide emits.
     */
    final Observable<List<WikiGuide>> loadGuideWithRegions(String wikidataId) {
        return loadGuide(wikidataId)
                .flatMap(new Function<WikiGuide, ObservableSource<List<WikiGuide>>>() {
                    @Override
                    public ObservableSource<List<WikiGuide>> apply(WikiGuide guide) {
                        return Observable.create(new ObservableOnSubscribe<List<WikiGuide>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<WikiGuide>> emitter) {


                                List<WikiRegion> regions = guide.getRegions();
                                List<WikiGuide> guides = new ArrayList<>();
                                guides.add(guide);

                                if (!regions.isEmpty()) {
                                    for (WikiRegion r : regions) {
                                        guides.add(loadGuide(r.wikidata).blockingFirst());
                                    }
                                }

                                // For Q60, the regions' own regions are appended too. For example,
                                // regions A and B, with A holding A1, give [guide, A, B, A1].
                                if (wikidataId.equals("Q60")) {
                                    for (WikiRegion r : regions) {
                                        WikiGuide g = loadGuide(r.wikidata).blockingFirst();

                                        for (WikiRegion r2 : g.getRegions()) {
                                            guides.add(loadGuide(r2.wikidata).blockingFirst());
                                        }
                                    }
                                }

                                emitter.onNext(guides);
                                emitter.onComplete();

                            }
                        });
                    }
                });
    }

    //Offline

    public void downloadGuideOffline(WikiGuide guide, Map<String, EditablePin> currentPins, boolean isDownload, PinLinkSpan.PinClickListener listener) {
        // Passes the current trip's uuid together with the caller's pins and click listener to the
        // renderer's offline preparation.
        contentRenderer.prepareOffline(guide, currentPins, tripStore.getTripHeader().uuid, isDownload, listener);
    }

    /**
     * Downloads every not-yet-saved guide for a country. Progress and the final Pair of error
     * count and last error message arrive as States.
     */
    public Observable<State<Pair<Integer, String>>> downloadCountryGuides(String countryId, String countryCode) {
        return Observable
                .create(new DistrictsLoad(this, countryId, countryCode));
    }

    //Public Accessors

    public void prefetchGuide(Pin pin) {

        // Subscribes only to start the load and warm the cache: emissions are ignored and errors
        // are printed. A network load saves the guide file as it completes.
        this.getGuideState(pin)
                .publish()
                .refCount()
                .subscribe(state -> { }, Throwable::printStackTrace);
    }

    /**
     * Emits a copy of the stored guide that holds only the pages from getOtherPages.
     */
    public Observable<WikiGuide> getGuideCopy(String wikidataId) {
        return loadGuide(wikidataId).map(guide -> copyGuide(guide));
    }

    /**
     * Emits a guide holding the first page that has regions. If no page has regions, the page list
     * is empty.
     */
    public Observable<WikiGuide> getFirstSectionGuide(String wikidataId) {
        return loadGuide(wikidataId).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide guide) {
                for (WikiPage p : guide.pages) {
                    if (p.hasRegions()) {

                        WikiGuide resultGuide = new WikiGuide(guide.link, Collections.singletonList(p));
                        return resultGuide;
                    }
                }

                return new WikiGuide(guide.link, new ArrayList<>());
            }
        });
    }

    /**
     * Emits a copy of the stored guide that holds only the pages from getTravelPages.
     */
    public Observable<WikiGuide> getGuideWithoutPages(String wikidataId) {
        return loadGuide(wikidataId).map(guide -> copyWithAllPages(guide));
    }

    // NESTED TYPES

    class PinGuideLoad implements ObservableOnSubscribe<State<WikiGuide>> {

        /**
         * The load runs against the enclosing repository. Its guideCache entry for pin.wikidata is
         * removed when the load fails or finishes with a result.
         */
        final WikivoyageRepository repository;
        final Pin pin;
        /**
         * The shared State created by loadPinGuide. It is mutated and emitted again for every
         * progress step.
         */
        final State state;
        final String countryCode;

        PinGuideLoad(WikivoyageRepository repository, Pin pin, State state, String countryCode) {
            this.repository = repository;
            this.pin = pin;
            this.state = state;
            this.countryCode = countryCode;
        }

        /**
         * Looks up the page links first, then fetches every linked page. Errors reach the emitter
         * only through the doOnError handler, so the final subscribe ignores both callbacks.
         */
        @Override
        public void subscribe(final ObservableEmitter<State<WikiGuide>> emitter) {

            repository
                    .getPlaceLinks(pin)
                    .doOnNext(new PinLinksHandler(this, emitter))
                    .doOnError(new PinGuideErrorHandler(this, emitter))
                    .subscribe(links -> { }, throwable -> { });
        }

        class PinGuideErrorHandler implements Consumer<Throwable> {

            final PinGuideLoad loader;
            final ObservableEmitter<State<WikiGuide>> emitter;

            PinGuideErrorHandler(PinGuideLoad loader, ObservableEmitter<State<WikiGuide>> emitter) {
                this.loader = loader;
                this.emitter = emitter;
            }

            @Override
            public void accept(Throwable throwable) {
                // Removing the entry lets the next request start a fresh load instead of joining a
                // failed one.
                loader.repository.guideCache.remove(loader.pin.wikidata);
                emitter.onError(throwable);
            }
        }

        /**
         * Fetches every linked page at once and reports progress as each finishes. Only the pin's
         * own page becomes the result.
         */
        class PinLinksHandler implements Consumer<Map<String, String>> {

            final PinGuideLoad loader;
            final ObservableEmitter<State<WikiGuide>> emitter;

            PinLinksHandler(PinGuideLoad loader, ObservableEmitter<State<WikiGuide>> emitter) {
                this.loader = loader;
                this.emitter = emitter;
            }

            @Override
            public void accept(Map<String, String> links) {

                // A pin without a sitelink ends at state 3, with nothing fetched.
                if (loader.pin.sitelink.isEmpty()) {
                    emitter.onNext(new State<>(3));
                    emitter.onComplete();
                    return;
                }

                // The pin's own page is added to the district links, so it is fetched in the same
                // batch.
                links.put(loader.pin.wikidata, loader.pin.sitelink);

                // New York City also loads its boroughs
                if (loader.pin.wikidata.equals("Q60")) {
                    links.put("Q11299", "Manhattan");
                    links.put("Q18419", "Brooklyn");
                    links.put("Q18424", "Queens");
                    links.put("Q18426", "Bronx");
                    links.put("Q18432", "Staten_Island");
                }

                // guideCount counts finished links across callbacks running on different threads.
                // guides collects only the parsed guide of the pin's own page.
                AtomicInteger guideCount = new AtomicInteger(0);
                List<WikiGuide> guides = new ArrayList<>();

                // Progress is set to the total number of links, for example 1 plus the number of
                // districts, before any fetch begins.
                loader.state.setLoading(links.size());
                emitter.onNext(loader.state);

                // Each entry gets its own callback. Completion is detected by whichever callback
                // brings guideCount up to links.size().
                for (Map.Entry<String, String> entry : links.entrySet()) {
                    loader.repository.fetchWikitext(entry.getValue(), new LinkedGuideCallback(this, entry, guides, guideCount, links));
                }

            }

            /**
             * Handles one fetched page. Each page is either counted at once or counted after it
             * has been parsed.
             */
            class LinkedGuideCallback implements WikitextListener {

                final PinLinksHandler handler;
                final Map.Entry entry;
                final List guides;
                final AtomicInteger guideCount;
                final Map links;

                LinkedGuideCallback(PinLinksHandler handler, Map.Entry entry, List guides, AtomicInteger guideCount, Map links) {
                    this.handler = handler;
                    this.entry = entry;
                    this.guides = guides;
                    this.guideCount = guideCount;
                    this.links = links;
                }

                @Override
                public void onError(String e) {

                    // One failed page fails the whole load, and the cache entry is removed.
                    handler.emitter.onError(new Throwable(e));
                    handler.loader.repository.guideCache.remove(handler.loader.pin.wikidata);

                }

                @Override
                public void onSuccess(String wikitext) {

                    // Redirect pages and empty wikitext only count as progress
                    if (!wikitext.startsWith("#REDIRECT") & !wikitext.startsWith("#redirect") && !wikitext.isEmpty()) {

                        // Parsing and the region id lookup run asynchronously.
                        // LinkedGuideSuccessHandler counts the page when they finish.
                        handler.loader.repository
                                .loadCachedGuide(handler.loader.pin.wikidata, wikitext, (String) entry.getValue())
                                .subscribe(new LinkedGuideSuccessHandler(this), new LinkedGuideErrorHandler(this));

                    } else {

                        // Pages without content still advance progress, so the total can reach
                        // links.size().
                        handler.loader.state.setLoadingProgress(guideCount.incrementAndGet());
                        handler.emitter.onNext(handler.loader.state);

                    }

                    // When the last link to finish was a redirect or empty page, the load finishes
                    // here. For example, with three links where two parse and one redirects,
                    // whichever callback counts third finishes it.
                    if (guideCount.get() == links.size()) {

                        if (!guides.isEmpty()) {
                            // guides holds at most the pin's own guide, which is saved and
                            // delivered as the result.
                            handler.loader.repository.saveGuideFile(handler.loader.pin.wikidata, handler.loader.countryCode, (WikiGuide) guides.get(0));
                            handler.loader.state.setResult((WikiGuide) guides.get(0));
                            handler.emitter.onNext(handler.loader.state);
                            handler.emitter.onComplete();
                            // Removed after completion, so later requests read the saved file
                            // instead of replaying this load.
                            handler.loader.repository.guideCache.remove(handler.loader.pin.wikidata);

                        } else {
                            // State 3 ends the load when the pin's own page produced no guide.
                            handler.emitter.onNext(new State<>(3));
                            handler.emitter.onComplete();
                        }
                    }

                }

                /**
                 * District guides are saved under their own ids as they arrive. The pin's own
                 * guide is held back until every link has finished.
                 */
                class LinkedGuideSuccessHandler implements Consumer<WikiGuide> {

                    final LinkedGuideCallback callback;

                    @Override
                    public void accept(WikiGuide guide) {

                        if (!((String) callback.entry.getKey()).equals(callback.handler.loader.pin.wikidata))
                            callback.handler.loader.repository.saveGuideFile((String) callback.entry.getKey(), callback.handler.loader.countryCode, guide);
                        else
                            callback.guides.add(guide);


                        // Counted only after parsing, so the final save includes every district
                        // already written.
                        callback.handler.loader.state.setLoadingProgress(callback.guideCount.incrementAndGet());
                        callback.handler.emitter.onNext(callback.handler.loader.state);

                        // The same completion check as in onSuccess. Only the callback whose
                        // increment reaches links.size() ends the load.
                        if (callback.guideCount.get() == callback.links.size()) {

                            if (!callback.guides.isEmpty()) {
                                callback.handler.loader.repository.saveGuideFile(callback.handler.loader.pin.wikidata, callback.handler.loader.countryCode, (WikiGuide) callback.guides.get(0));
                                callback.handler.loader.state.setResult((WikiGuide) callback.guides.get(0));
                                callback.handler.emitter.onNext(callback.handler.loader.state);
                                callback.handler.emitter.onComplete();
                                callback.handler.loader.repository.guideCache.remove(callback.handler.loader.pin.wikidata);

                            } else {
                                callback.handler.emitter.onNext(new State<>(3));
                                callback.handler.emitter.onComplete();
                            }
                        }
                    }

                    LinkedGuideSuccessHandler(LinkedGuideCallback callback) {
                        this.callback = callback;
                    }
                }

                class LinkedGuideErrorHandler implements Consumer<Throwable> {

                    final LinkedGuideCallback callback;

                    LinkedGuideErrorHandler(LinkedGuideCallback callback) {
                        this.callback = callback;
                    }

                    @Override
                    public void accept(Throwable throwable) {
                        // A parse or region lookup failure fails the whole load and clears its
                        // cache entry.
                        callback.handler.emitter.onError(throwable);
                        callback.handler.loader.repository.guideCache.remove(callback.handler.loader.pin.wikidata);
                    }
                }
            }
        }
    }

    /**
     * Downloads each country guide that is not stored yet. Afterwards it reports how many failed
     * and the last error message.
     */
    class DistrictsLoad implements ObservableOnSubscribe<State<Pair<Integer, String>>> {

        final WikivoyageRepository repository;
        final String countryId;
        final String countryCode;

        DistrictsLoad(WikivoyageRepository repository, String countryId, String countryCode) {
            this.repository = repository;
            this.countryId = countryId;
            this.countryCode = countryCode;
        }

        @Override
        public void subscribe(final ObservableEmitter<State<Pair<Integer, String>>> emitter) {

            // A fresh State is created for each subscription, so progress is not shared between
            // downloads.
            final State state = new State<>();
            this.repository.fetchGuideLinks(countryId, new DistrictLinksCallback(this, state, emitter));

        }

        class DistrictLinksCallback implements RegionListListener {

            final DistrictsLoad loader;
            final State state;
            final ObservableEmitter<State<Pair<Integer, String>>> emitter;

            DistrictLinksCallback(DistrictsLoad loader, State state, ObservableEmitter<State<Pair<Integer, String>>> emitter) {
                this.loader = loader;
                this.state = state;
                this.emitter = emitter;
            }

            /**
             * Receives id-to-title links for the country, drops those already saved, and starts
             * one fetch per remaining link.
             */
            @Override
            public void onSuccess(Map<String, String> data) {

                AtomicInteger progress = new AtomicInteger(0);
                AtomicInteger errorCount = new AtomicInteger(0);
                AtomicReference<String> errorMessage = new AtomicReference<>("");

                // Removes each id that already has a guide file for this country code, so only
                // missing guides are fetched.
                Iterator<String> it = data.keySet().iterator();

                while (true) {
                    if (!(it.hasNext()))
                        break;
                    String item = it.next();
                    if (loader.repository.guideFiles.getTripFile(item, loader.countryCode) != null) {
                        it.remove();
                    }
                }


                // When everything is already saved, an empty State completes the stream.
                if (data.isEmpty()) {
                    state.setEmpty();
                    emitter.onNext(state);
                    emitter.onComplete();
                } else {

                    state.setLoading(data.size());
                    emitter.onNext(state);

                    // Fetches run concurrently. onErrorResumeNext turns a failure into an empty
                    // stream after counting it, so one bad page does not stop the others.
                    for (Map.Entry<String, String> entry : data.entrySet()) {

                        loader.repository
                                .fetchGuideFromWiki(entry.getKey(), loader.countryCode, entry.getValue())
                                .onErrorResumeNext(new DistrictGuideErrorHandler(this, progress, errorCount, errorMessage, data))
                                .subscribe(new DistrictGuideSuccessHandler(this, progress, data, errorCount, errorMessage));
                    }

                }
            }

            @Override
            public void onError(String message) {
                emitter.onError(new Throwable(message));
            }

            /**
             * Counts a saved guide. When progress reaches data.size(), it marks the country
             * complete and emits Pair(errorCount, last message). For example, 10 links with 2
             * failures give (2, the last failure's message).
             */
            class DistrictGuideSuccessHandler implements Consumer<WikiGuide> {

                final DistrictLinksCallback callback;
                final AtomicInteger progress;
                final Map data;
                final AtomicInteger errorCount;
                final AtomicReference errorMessage;

                @Override
                public void accept(WikiGuide guide) {

                    callback.state.setLoadingProgress(progress.incrementAndGet());
                    callback.emitter.onNext(callback.state);

                    if (progress.get() == data.size()) {
                        // This mark is set only when the final guide to finish is a success, not
                        // when the final one is an error.
                        callback.loader.repository.guideFiles.markGuidesComplete(callback.loader.countryCode);
                        Pair<Integer, String> result = new Pair<>(errorCount.get(), (String) errorMessage.get());
                        callback.state.setResult(result);
                        callback.emitter.onNext(callback.state);
                        callback.emitter.onComplete();
                    }
                }

                DistrictGuideSuccessHandler(DistrictLinksCallback callback, AtomicInteger progress, Map data, AtomicInteger errorCount, AtomicReference errorMessage) {
                    this.callback = callback;
                    this.progress = progress;
                    this.data = data;
                    this.errorCount = errorCount;
                    this.errorMessage = errorMessage;
                }
            }

            /**
             * Counts a failed guide and keeps its message as the latest. When this failure is the
             * last to finish, it emits the result itself.
             */
            class DistrictGuideErrorHandler implements Function<Throwable, ObservableSource<? extends WikiGuide>> {

                final DistrictLinksCallback callback;
                final AtomicInteger progress;
                final AtomicInteger errorCount;
                final AtomicReference errorMessage;
                final Map data;

                @Override
                public ObservableSource<? extends WikiGuide> apply(Throwable throwable) {

                    callback.state.setLoadingProgress(progress.incrementAndGet());
                    callback.emitter.onNext(callback.state);

                    errorCount.incrementAndGet();
                    errorMessage.set(throwable.getMessage());

                    if (progress.get() == data.size()) {
                        Pair result = new Pair(errorCount.get(), errorMessage.get());
                        callback.state.setResult(result);
                        callback.emitter.onNext(callback.state);
                        callback.emitter.onComplete();
                    }

                    // An empty stream completes the fetch without calling the success handler.
                    return Observable.empty();
                }

                DistrictGuideErrorHandler(DistrictLinksCallback callback, AtomicInteger progress, AtomicInteger errorCount, AtomicReference errorMessage, Map data) {
                    this.callback = callback;
                    this.progress = progress;
                    this.errorCount = errorCount;
                    this.errorMessage = errorMessage;
                    this.data = data;
                }
            }

        }

    }

    /**
     * Ignores the content of the finished State and rebuilds the pin list from the stored guide
     * and its region guides.
     */
    class TransportPinsLoad implements Function<State<WikiGuide>, ObservableSource<List<WikivoyagePin>>> {

        final WikivoyageRepository repository;
        final Pin pin;

        TransportPinsLoad(WikivoyageRepository repository, Pin pin) {
            this.repository = repository;
            this.pin = pin;
        }

        @Override
        public ObservableSource<List<WikivoyagePin>> apply(State<WikiGuide> guideState) {

            return this.repository
                    .loadGuideWithRegions(this.pin.wikidata)
                    .flatMap(new TransportPinsMapper(this));
        }

        class TransportPinsMapper implements Function<List<WikiGuide>, ObservableSource<List<WikivoyagePin>>> {

            final TransportPinsLoad loader;

            TransportPinsMapper(TransportPinsLoad loader) {
                this.loader = loader;
            }

            @Override
            public ObservableSource<List<WikivoyagePin>> apply(List<WikiGuide> guides) {
                return loader.repository.loadTransportPins(loader.pin.wikidata, guides);
            }
        }
    }

    /**
     * title is the page sitelink, passed to the wikitext fetch and to the parser.
     */
    class WikitextGuideLoader implements ObservableOnSubscribe<WikiGuide> {

        final WikivoyageRepository repository;
        final String title;
        final String wikidataId;
        final String countryCode;

        WikitextGuideLoader(WikivoyageRepository repository, String title, String wikidataId, String countryCode) {
            this.repository = repository;
            this.title = title;
            this.wikidataId = wikidataId;
            this.countryCode = countryCode;
        }

        @Override
        public void subscribe(final ObservableEmitter<WikiGuide> emitter) {

            // Progress after this point is driven by the network callback.
            this.repository
                    .fetchWikitext(this.title, new WikitextResultHandler(this, emitter));
        }

        class WikitextResultHandler implements WikitextListener {

            final WikitextGuideLoader loader;
            final ObservableEmitter<WikiGuide> emitter;

            WikitextResultHandler(WikitextGuideLoader loader, ObservableEmitter<WikiGuide> emitter) {
                this.loader = loader;
                this.emitter = emitter;
            }

            /**
             * Parses whatever text arrived, including empty text or a redirect, and then saves it.
             */
            @Override
            public void onSuccess(String wikitext) {
                loader.repository
                        .loadCachedGuide(loader.wikidataId, wikitext, loader.title)
                        .subscribe(new SaveSuccessHandler(this), new SaveErrorHandler(this));
            }

            /**
             * A failed fetch becomes the stream's error, and nothing is saved.
             */
            @Override
            public void onError(String e) {
                emitter.onError(new Throwable(e));
            }

            class SaveErrorHandler implements Consumer<Throwable> {
                final WikitextResultHandler resultHandler;

                SaveErrorHandler(WikitextResultHandler resultHandler) {
                    this.resultHandler = resultHandler;
                }

                @Override
                public void accept(Throwable throwable) {
                    resultHandler.emitter.onError(throwable);
                }
            }

            /**
             * Saves the guide before emitting it, so subscribers that read the file afterwards
             * find it.
             */
            class SaveSuccessHandler implements Consumer<WikiGuide> {

                final WikitextResultHandler resultHandler;

                @Override
                public void accept(WikiGuide guide) {
                    resultHandler.loader.repository.saveGuideFile(resultHandler.loader.wikidataId, resultHandler.loader.countryCode, guide);
                    resultHandler.emitter.onNext(guide);
                    resultHandler.emitter.onComplete();
                }

                SaveSuccessHandler(WikitextResultHandler resultHandler) {
                    this.resultHandler = resultHandler;
                }
            }
        }
    }

    /**
     * Receives exactly one callback per fetch. Missing content arrives as onSuccess with empty
     * text, not as onError.
     */
    public interface WikitextListener {
        void onSuccess(String wikitext);

        void onError(String message);
    }

    /**
     * Receives a map of wikidata id to page title, or an error message.
     */
    public interface RegionListListener {
        void onSuccess(Map<String, String> data);

        void onError(String message);
    }

    /**
     * Signals the end of an asynchronous step that returns no data.
     */
    public interface CompletionListener {
        void onComplete();

        void onError(String message);
    }
}
