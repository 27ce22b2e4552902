/*
 * Turns SPARQL JSON results into EditablePin objects and offers Rx helpers that filter pin lists
 * by distance or place type and work out the distance range for a PlacesViewModel. parseBindings
 * runs synchronously. Each helper wraps its work in Observable.create, so nothing is computed
 * until subscription. Every subscription rereads the captured list and emits exactly one value
 * before completing. The collaborators passed to the constructor are held as protected fields for
 * subclasses, and placeLoader is built once from the same wikidataClient.
 */
package app.pintype;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.view.places.PlacesViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.TripStorage;
import app.trip.store.TripStore;
import cache.GeoCache;
import sparql.ResponseModel;
import network.ImageLoader;
import preferences.PinPreferences;
import scheduling.Scheduler;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import util.StringUtils;

/**
 * Shared parsing and filtering helpers; placeLoader is built from the same wikidataClient.
 */
public abstract class AbstractPlaceLoader {

    protected final TripStorage tripStorage;
    protected final PinPreferences preferences;
    protected final Scheduler mapService;
    protected final GeoCache guideRepository;
    protected final TripStore pinRepository;
    protected final ImageLoader wikidataClient;
    protected final PageviewEnricher placeLoader;

    protected AbstractPlaceLoader(TripStore pinRepository, ImageLoader wikidataClient, PinPreferences preferences, TripStorage tripStorage, GeoCache guideRepository, Scheduler mapService) {
        this.wikidataClient = wikidataClient;
        this.preferences = preferences;
        this.tripStorage = tripStorage;
        this.pinRepository = pinRepository;
        this.mapService = mapService;
        this.guideRepository = guideRepository;
        this.placeLoader = new PageviewEnricher(wikidataClient);
    }

    /**
     * Reads a SPARQL JSON result, one EditablePin per entry in results.bindings; a missing
     * variable leaves its field empty, 0 or (0, 0).
     */
    public List<EditablePin> parseBindings(ResponseModel response) {
        List<EditablePin> places = new ArrayList<>();
        // Expects the standard SPARQL JSON layout, where each binding maps a variable name to an
        // object whose "value" field holds the text; variables absent from a binding are simply
        // not keys of its map.
        ResponseModel bindings = response.get("results").get("bindings");
        for (ResponseModel binding : bindings.asList()) {
            Map<String, ResponseModel> bindingMap = binding.asMap();
            Set<String> altLabels = new HashSet<>();
            if (bindingMap.containsKey("altLabels")) {
                // Alternative labels arrive as one ';'-separated string; collecting them in a set
                // means a language label equal to one already present is kept only once.
                altLabels.addAll(StringUtils.split(binding.getString("altLabels", "value"), ';'));
            }
            // Label precedence is placeLabel, then label_en, then the sitelink title with
            // underscores turned into spaces; label_en still goes into the alternative labels when
            // it also became the main label.
            String label = "";
            if (bindingMap.containsKey("placeLabel")) {
                label = binding.getString("placeLabel", "value");
            }
            if (bindingMap.containsKey("label_en")) {
                if (label.isEmpty()) {
                    label = binding.getString("label_en", "value");
                }
                altLabels.add(binding.getString("label_en", "value"));
            }
            if (bindingMap.containsKey("label_de")) {
                altLabels.add(binding.getString("label_de", "value"));
            }
            if (bindingMap.containsKey("label_fr")) {
                altLabels.add(binding.getString("label_fr", "value"));
            }
            if (bindingMap.containsKey("label_es")) {
                altLabels.add(binding.getString("label_es", "value"));
            }
            boolean hasWikivoyageArticle = false;
            String sitelink = "";
            if (bindingMap.containsKey("sitelink")) {
                sitelink = binding.getString("sitelink", "value");
                if (sitelink.contains("wikivoyage")) {
                    // Only the English prefix is stripped, so a Wikivoyage link on any other
                    // language host still contains slashes and is dropped by the sub-page check
                    // below, producing no place for that binding.
                    sitelink = sitelink.replace("https://en.wikivoyage.org/wiki/", "");
                    // Skip Wikivoyage sub-pages
                    if (sitelink.contains("/")) continue;
                    sitelink = StringUtils.decodeTitle(sitelink);
                } else if (sitelink.contains("wikipedia")) {
                    sitelink = sitelink.replace("https://en.wikipedia.org/wiki/", "");
                    sitelink = StringUtils.decodeTitle(sitelink);
                } else {
                    // Links to any other site leave sitelink empty, so they give no fallback label
                    // either.
                    sitelink = "";
                }
                // sitelinkWikivoyage is only looked at when a sitelink is present; without one,
                // hasWikivoyageArticle stays false.
                if (bindingMap.containsKey("sitelinkWikivoyage") && !binding.getString("sitelinkWikivoyage", "value").isEmpty())
                    hasWikivoyageArticle = true;
            }
            if (label.isEmpty()) {
                label = sitelink.replace("_", " ");
            }
            String homepage = bindingMap.containsKey("homepage") ? binding.getString("homepage", "value") : "";
            // -1 marks places that have their own Wikivoyage article
            int sitelinks =
                    hasWikivoyageArticle ? -1 :
                            bindingMap.containsKey("sitelinks") ? binding.getInt("sitelinks", "value") : 0;
            String id =
                    bindingMap.containsKey("place") ?
                            StringUtils.replace(binding.getString("place", "value"), "http://www.wikidata.org/entity/", "") : "";
            LatLng coords = new LatLng(0, 0);
            if (bindingMap.containsKey("location")) {
                // "Point(lon lat)" -> "lon lat"
                String locationString = binding.getString("location", "value").replace("Point", "").replace(");(", " ").replace("(", "").replace(")", "");
                if (!locationString.isEmpty()) {
                    List<String> location = StringUtils.split(locationString, ' ');
                    // WKT puts longitude first, so "Point(13.4 52.5)" gives latitude 52.5 and
                    // longitude 13.4; several points such as "Point(1 2);Point(3 4)" collapse to
                    // "1 2 3 4", four parts, and the coordinates stay (0, 0).
                    if (location.size() == 2) {
                        // A part that is not a number makes Double.parseDouble throw
                        // NumberFormatException, which aborts the whole parse rather than skipping
                        // this binding.
                        coords = new LatLng(Double.parseDouble(location.get(1)), Double.parseDouble(location.get(0)));
                    }
                }
            }
            Set<String> instances = new HashSet<>();
            if (bindingMap.containsKey("instances")) {
                // The entity prefix is removed from the whole string before splitting, so
                // "…/Q5;…/Q515" yields the ids Q5 and Q515.
                instances.addAll(StringUtils.split(binding.getString("instances", "value").replace("http://www.wikidata.org/entity/", ""), ';'));
            }
            // Alternative labels are copied out of a HashSet, so their order in the list is not
            // defined.
            EditablePin place = new EditablePin(label, coords, id, instances, sitelink, homepage, new ArrayList<>(altLabels), sitelinks);
            places.add(place);
        }
        return places;
    }

    /**
     * LatLng.distanceTo returns metres, and the division by 1000 means maxDistance is in
     * kilometres; a pin exactly at maxDistance is kept, and an empty input emits an empty list.
     */
    protected Observable<List<Pin>> withinRadius(List<Pin> pins, LatLng coord, float maxDistance) {
        return Observable.create(new ObservableOnSubscribe<List<Pin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Pin>> emitter) {
                List<Pin> filteredPins = new ArrayList<>();
                for (Pin pin : pins) {
                    if (coord.distanceTo(pin.position) / 1000.0 <= maxDistance)
                        filteredPins.add(pin);
                }
                emitter.onNext(filteredPins);
                emitter.onComplete();
            }
        });
    }

    protected Observable<List<Pin>> filterByTypes(List<Pin> pins, List<Pin.PLACE_TYPE> types, String subType) {
        return Observable.create(new ObservableOnSubscribe<List<Pin>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Pin>> emitter) {
                List<Pin> filteredPins = new ArrayList<>();

                // With no types or with UNSET, the input list itself is emitted unchanged and
                // subType is ignored.
                if (types.isEmpty() | types.contains(Pin.PLACE_TYPE.UNSET)) {
                    emitter.onNext(pins);
                    emitter.onComplete();
                } else {
                    // SIGHT overrides any other requested type: it keeps pins that carry none of
                    // the six listed types, so a pin typed only TOP or OTHER passes.
                    if (types.contains(Pin.PLACE_TYPE.SIGHT)) {
                        for (Pin pin : pins) {
                            List<Pin.PLACE_TYPE> pinTypes = pin.getTypes();
                            if (!pinTypes.contains(Pin.PLACE_TYPE.EAT) && !pinTypes.contains(Pin.PLACE_TYPE.DRINK) && !pinTypes.contains(Pin.PLACE_TYPE.BUY) && !pinTypes.contains(Pin.PLACE_TYPE.SLEEP) && !pinTypes.contains(Pin.PLACE_TYPE.UNKNOWN) && !pinTypes.contains(Pin.PLACE_TYPE.TRANSPORT))
                                filteredPins.add(pin);
                        }
                    } else {
                        // Types form the outer loop, so a pin matching two requested types is
                        // added twice, e.g. types [EAT, DRINK] and a pin typed both gives two
                        // entries.
                        for (Pin.PLACE_TYPE type : types) {
                            for (Pin pin : pins) {
                                if (pin.getTypes().contains(type))
                                    filteredPins.add(pin);
                            }
                        }
                    }
                    // The pin's subType is lowercased but the argument is not, so callers must
                    // pass it in lowercase; every filtered pin must be a WikivoyagePin or the cast
                    // throws ClassCastException.
                    if (!subType.isEmpty()) {
                        List<Pin> subtypedPins = new ArrayList<>();
                        for (Pin pin : filteredPins) {
                            if (((WikivoyagePin) pin).subType.toLowerCase().equals(subType))
                                subtypedPins.add(pin);
                        }
                        emitter.onNext(subtypedPins);
                    } else {
                        emitter.onNext(filteredPins);
                    }
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Writes into and re-emits the same viewModel it receives; distances are whole kilometres
     * rounded up, e.g. 12,300 m gives 13. Pins without a location are skipped, and at least one
     * located pin is required, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public Observable<PlacesViewModel> computeDistanceRange(List<Pin> pins, final PlacesViewModel viewModel, final Pin origin, final LatLng coord) {
        return Observable.create(new ObservableOnSubscribe<PlacesViewModel>() {
            @Override
            public void subscribe(ObservableEmitter<PlacesViewModel> emitter) {
                List<Double> distances = new ArrayList<>();
                for (Pin pin : pins) {
                    if (pin.isLocationEmpty()) continue;
                    double distance = coord.distanceTo(pin.position);
                    distance = Math.ceil(distance / 1000);
                    distances.add(distance);
                }
                Collections.sort(distances);
                viewModel.minSheetOffset = distances.get(0).intValue();
                viewModel.maxSheetOffset = distances.get(distances.size() - 1).intValue();
                boolean onlyOneDistance = origin.getType() == Pin.PLACE_TYPE.COUNTRY | origin.getType() == Pin.PLACE_TYPE.REGION;

                // Round the range outward to whole tens of kilometres
                if (onlyOneDistance) {
                    // Integer division truncates toward zero: min 23 and max 47 give 10 and 50,
                    // min 20 gives 10, min 5 gives 0, and max 40 stays 40.
                    viewModel.minSheetOffset = ((int) viewModel.minSheetOffset - 9) / 10 * 10.0F;
                    viewModel.maxSheetOffset = ((int) viewModel.maxSheetOffset + 9) / 10 * 10.0F;
                }

                emitter.onNext(viewModel);
                emitter.onComplete();
            }
        });
    }
}
