/*
 * Central loader for a place's guide content, built on RxJava Observables. Most chains start in
 * one of two ways. Some start from pinSource.resolvePlaceOrFallback followed by loadPlaces, which
 * reads pins from localPinStore and marks them. Others start from loadWikiPins, which looks up an
 * id and a guide before asking wikiRepository for EditablePins. Results are narrowed by place type
 * or distance through placeLoader or wikiRepository, then turned into PlaceDrafts, GeoJSON
 * features, SearchPins, category builders or a filled PlacesViewModel. The package-private fields
 * are read directly by the query and mapper helper classes.
 */
package app.guide;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.Pin.PLACE_TYPE;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.view.places.PlacesViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.hotels.WikidataEnricher;
import app.pintype.EditablePin;
import app.pintype.GuidePinRepository;
import app.pintype.PlaceCategoryBuilder;
import app.pintype.WikivoyageRepository;
import app.search.SearchPin;
import app.search.SearchService;
import app.trip.TripOverviewPresenter;
import placedetails.PlaceDraft;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

public class PlaceRepository {

    private GuidePinRepository wikiRepository;
    private WikidataEnricher pinSource;
    private SearchService searchRepository;
    /**
     * Package-private so that FeatureLoader and PinFetcher can call it directly.
     */
    WikivoyageRepository placeLoader;
    /**
     * Package-private because the query and mapper classes call markPinsSet on it.
     */
    TripOverviewPresenter guideCache;
    /**
     * Fully qualified because app.pintype.WikivoyageRepository is already imported as
     * placeLoader's type.
     */
    app.guide2.WikivoyageRepository localPinStore;

    /**
     * Reads the transport pins stored for currentPin. PinFetcher then loads the pins for that pin
     * from placeLoader and marks them with categoryId.
     */
    private ObservableSource<List<Pin>> loadWikivoyagePins(Pin currentPin, int categoryId, Pin currentPin1) {
        return localPinStore.getTransportPins(currentPin).flatMap(new PinFetcher(this, currentPin, categoryId));
    }

    /**
     * Builds one PlaceDraft per pin, in input order; an empty input gives an empty list.
     */
    private List<PlaceDraft> toItems(List<EditablePin> pins) {
        List<PlaceDraft> items = new ArrayList<>();
        for (EditablePin pin : pins) {
            items.add(new PlaceDraft(pin));
        }

        return items;
    }

    private List<PlaceDraft> toItemsFromWiki(List<WikivoyagePin> pins) {
        List<PlaceDraft> items = new ArrayList<>();
        for (WikivoyagePin pin : pins) {
            items.add(new PlaceDraft(pin));
        }

        return items;
    }

    /**
     * Each emission from resolvePlaceOrFallback starts one load for currentPin and categoryId, and
     * flatMap merges the results. Nothing loads until pinSource emits.
     */
    final Observable<List<Pin>> loadPlaces(final Pin currentPin, final int categoryId) {
        return pinSource.resolvePlaceOrFallback(currentPin)
                .flatMap(place -> loadWikivoyagePins(currentPin, categoryId, place));
    }

    /**
     * The raw type lets loadPlaceOverview's flatMap accept this as a source of
     * PlaceCategoryBuilder with no compile-time check. Whatever buildPinsResult emits decides the
     * real element type.
     */
    private ObservableSource fetchByList(List pins) {
        return placeLoader.buildPinsResult(pins);
    }

    /**
     * Uses the trip pin that guideCache holds when this is called.
     */
    private Observable<List<EditablePin>> loadDefaultWikiPins() {
        return loadWikiPins(guideCache.getTripPin());
    }

    /**
     * Runs three steps in sequence: the id from lookupOsmId, then the guide for currentPin from
     * localPinStore, then the EditablePins for pin, guide and id. Each step starts once per
     * emission of the step before it. The final list passes through guideCache.markPinsAsSet
     * before it is emitted.
     */
    private Observable<List<EditablePin>> loadWikiPins(final Pin currentPin) {
        return wikiRepository.lookupOsmId(currentPin)
                .flatMap(new Function<String, ObservableSource<List<EditablePin>>>() {
                    @Override
                    public ObservableSource<List<EditablePin>> apply(final String osmId) {
                        return PlaceRepository.this.localPinStore.getGuideForPin(currentPin)
                                .flatMap(new Function<WikiGuide, ObservableSource<List<EditablePin>>>() {
                                    @Override
                                    public ObservableSource<List<EditablePin>> apply(final WikiGuide wikiGuide) {
                                        return PlaceRepository.this.wikiRepository.loadPinsForGuide(currentPin, wikiGuide, osmId)
                                                .map(new Function<List<EditablePin>, List<EditablePin>>() {
                                                    @Override
                                                    public List<EditablePin> apply(List<EditablePin> pins) {
                                                        PlaceRepository.this.guideCache.markPinsAsSet(pins);
                                                        return pins;
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    public PlaceRepository(TripOverviewPresenter guideCache, WikidataEnricher pinSource, app.guide2.WikivoyageRepository localPinStore, WikivoyageRepository placeLoader, GuidePinRepository wikiRepository, SearchService searchRepository) {
        this.pinSource = pinSource;
        this.placeLoader = placeLoader;
        this.wikiRepository = wikiRepository;
        this.guideCache = guideCache;
        this.localPinStore = localPinStore;
        this.searchRepository = searchRepository;
    }

    public Observable<PlaceCategoryBuilder> loadOverview(final Pin pin, final int categoryId) {
        return wikiRepository.loadWithin30km(pin)
                .flatMap(new Function<List<Pin>, ObservableSource<PlaceCategoryBuilder>>() {
                    @Override
                    public ObservableSource<PlaceCategoryBuilder> apply(final List<Pin> inputs) {
                        // Observable.zip over an empty list of sources completes without emitting.
                        // Without this early return, no nearby pins would mean no builder at all;
                        // instead an empty builder is emitted.
                        if (inputs.isEmpty()) {
                            return Observable.just(new PlaceCategoryBuilder());
                        }
                        List<Observable<List<Pin>>> observables = new ArrayList<>();
                        for (Pin input : inputs) {
                            // Starts one loadPlaces per nearby pin, all with the same categoryId.
                            observables.add(PlaceRepository.this.loadPlaces(input, categoryId));
                        }
                        // zip waits for one list from every source and pairs them by position, so
                        // the results array follows the order of inputs. If any source completes
                        // without emitting, zip emits nothing.
                        return Observable.zip(observables, new Function<Object[], PlaceCategoryBuilder>() {
                            @Override
                            public PlaceCategoryBuilder apply(Object[] results) {
                                List<Pin> allInputs = new ArrayList<>();
                                for (Object result : results) {
                                    // The raw cast needs each element to be a Pin. For example,
                                    // two nearby pins whose loads emit [a, b] and [c] give
                                    // allInputs [a, b, c].
                                    allInputs.addAll((List) result);
                                }
                                PlaceCategoryBuilder builder = new PlaceCategoryBuilder();
                                builder.addNearby(allInputs);

                                return builder;
                            }
                        });
                    }
                });
    }

    public Observable<List<PlaceDraft>> loadSightsNearby(final Pin pin, final int categoryId) {
        return wikiRepository.loadWithin30km(pin)
                .flatMap(new Function<List<Pin>, ObservableSource<List<PlaceDraft>>>() {
                    @Override
                    public ObservableSource<List<PlaceDraft>> apply(final List<Pin> inputs) {
                        // Same reason as in loadOverview: without this return, zip over no sources
                        // would emit nothing, so an empty list is emitted here instead.
                        if (inputs.isEmpty()) {
                            return Observable.<List<PlaceDraft>>just(new ArrayList<>());
                        }
                        List<Observable<List<Pin>>> observables = new ArrayList<>();
                        for (Pin input : inputs) {
                            observables.add(PlaceRepository.this.loadPlaces(input, categoryId));
                        }
                        // Created once per emission of loadWithin30km and filled inside the zip
                        // function. The flatMap below reads it after zip emits.
                        List<Pin> inputs1 = new ArrayList<>();
                        // Gathers all zipped pins into inputs1; the emitted list itself is not used
                        return Observable.zip(observables, new Function<Object[], List<PlaceDraft>>() {
                            @Override
                            public List<PlaceDraft> apply(Object[] results) {
                                Object[] objects = results;
                                int objectsCount = results.length;

                                for (int objectIndex = 0; objectIndex < objectsCount; objectIndex++) {
                                    Object result = objects[objectIndex];
                                    List<Pin> stPins = (List) result;
                                    inputs1.addAll(stPins);
                                }

                                // Sorts by Pin's natural ordering, and this order is what
                                // filterPinsByType receives.
                                Collections.sort(inputs1);

                                return new ArrayList<>();
                            }
                        }).flatMap(new Function<List<PlaceDraft>, ObservableSource<List<PlaceDraft>>>() {
                            @Override
                            public ObservableSource<List<PlaceDraft>> apply(List<PlaceDraft> stListObservables) {
                                // Keeps only SIGHT pins out of the gathered list.
                                return PlaceRepository.this.placeLoader.filterPinsByType(inputs1, Collections.singletonList(PLACE_TYPE.SIGHT)).map(new Function<List<Pin>, List<PlaceDraft>>() {
                                    @Override
                                    public List<PlaceDraft> apply(List<Pin> stPins) {
                                        if (!stPins.isEmpty()) {
                                            // Each remaining pin must be a WikivoyagePin at
                                            // runtime; otherwise toWikivoyagePin's cast throws
                                            // ClassCastException and the stream fails.
                                            return PlaceRepository.this.toItemsFromWiki(stPins.stream().map(pin -> toWikivoyagePin(pin)).collect(Collectors.toList()));
                                        }
                                        return new ArrayList<>();
                                    }

                                    private static WikivoyagePin toWikivoyagePin(Pin pin) {
                                        return (WikivoyagePin) pin;
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Loads the pins for currentPin and cat, keeps those whose type is in placeTypes, and wraps
     * each kept pin in a PlaceDraft. An empty filter result gives an empty list.
     */
    public Observable<List<PlaceDraft>> loadFilteredPlaces(final Pin currentPin, final int cat, final List<PLACE_TYPE> placeTypes) {
        return loadPlaces(currentPin, cat)
                .flatMap(new Function<List<Pin>, ObservableSource<List<PlaceDraft>>>() {
                    @Override
                    public ObservableSource<List<PlaceDraft>> apply(List<Pin> pins1) {
                        return PlaceRepository.this.placeLoader.filterPinsByType(pins1, placeTypes).map(new Function<List<Pin>, List<PlaceDraft>>() {
                            @Override
                            public List<PlaceDraft> apply(List<Pin> stPins) {
                                if (!stPins.isEmpty()) {
                                    return PlaceRepository.this.toItemsFromWiki(stPins.stream().map(pin -> toWikivoyagePin(pin)).collect(Collectors.toList()));
                                }
                                return new ArrayList<>();
                            }

                            // Throws ClassCastException for any pin that is not a WikivoyagePin.
                            private static WikivoyagePin toWikivoyagePin(Pin pin) {
                                return (WikivoyagePin) pin;
                            }
                        });
                    }
                });
    }

    /**
     * Starts from the trip's default places. Their pins go to findNearbyPins, and the pins it
     * returns are matched back to their drafts by equals.
     */
    public Observable<List<PlaceDraft>> loadPlacesNear(final LatLng center, final float distanceMeters) {
        return loadDefaultPlaces()
                .flatMap(new Function<List<PlaceDraft>, ObservableSource<List<PlaceDraft>>>() {
                    @Override
                    public ObservableSource<List<PlaceDraft>> apply(final List<PlaceDraft> pinPlaceDrafts) {
                        List<Pin> pins = new ArrayList<>();
                        for (PlaceDraft draft : pinPlaceDrafts) {
                            pins.add(draft.pin);
                        }

                        return PlaceRepository.this.placeLoader.findNearbyPins(pins, center, distanceMeters)
                                .map(new Function<List<Pin>, List<PlaceDraft>>() {
                                    @Override
                                    public List<PlaceDraft> apply(List<Pin> inputs) {
                                        // Output follows the order in which findNearbyPins returns
                                        // pins. Each returned pin takes the first draft whose pin
                                        // equals it, and a returned pin with no matching draft is
                                        // dropped. For example, drafts for A, B and C with a
                                        // nearby result of [C, A] give [draft C, draft A].
                                        List<PlaceDraft> results = new ArrayList<>();
                                        for (Pin pin : inputs) {
                                            for (PlaceDraft draft : pinPlaceDrafts) {
                                                if (draft.pin.equals(pin)) {
                                                    results.add(draft);
                                                    break;
                                                }
                                            }
                                        }

                                        return results;
                                    }
                                });
                    }
                });
    }

    /**
     * Does the same distance matching as loadPlacesNear. It starts from loadFilteredPlaces for
     * currentPin, cat and placeTypes instead of the trip's default places.
     */
    public Observable<List<PlaceDraft>> loadPlacesNearPin(final Pin currentPin, final int cat, final List<PLACE_TYPE> placeTypes, final LatLng center, final float distanceMeters) {
        return loadFilteredPlaces(currentPin, cat, placeTypes)
                .flatMap(new Function<List<PlaceDraft>, ObservableSource<List<PlaceDraft>>>() {
                    @Override
                    public ObservableSource<List<PlaceDraft>> apply(final List<PlaceDraft> pinPlaceDrafts) {
                        List<Pin> pins = new ArrayList<>();
                        for (PlaceDraft draft : pinPlaceDrafts) {
                            pins.add(draft.pin);
                        }

                        return PlaceRepository.this.placeLoader.findNearbyPins(pins, center, distanceMeters)
                                .map(new Function<List<Pin>, List<PlaceDraft>>() {
                                    @Override
                                    public List<PlaceDraft> apply(List<Pin> inputs) {
                                        List<PlaceDraft> results = new ArrayList<>();
                                        for (Pin pin : inputs) {
                                            for (PlaceDraft draft : pinPlaceDrafts) {
                                                if (draft.pin.equals(pin)) {
                                                    results.add(draft);
                                                    break;
                                                }
                                            }
                                        }

                                        return results;
                                    }
                                });
                    }
                });
    }

    /**
     * Loads the pins for currentPin and hands the whole list to placeLoader.buildPinsResult
     * through fetchByList.
     */
    public Observable<PlaceCategoryBuilder> loadPlaceOverview(final Pin currentPin, final int categoryId) {
        return loadPlaces(currentPin, categoryId)
                .flatMap(new Function<List<Pin>, ObservableSource<PlaceCategoryBuilder>>() {
                    @Override
                    public ObservableSource<PlaceCategoryBuilder> apply(final List<Pin> inputs) {
                        return fetchByList(inputs);
                    }
                });
    }

    /**
     * Entry point of the FeatureQuery, FeatureLoader and FeatureBuilder chain. It loads the pins
     * for cityPin, filters them by placeTypes and the content text, and turns the unset pins that
     * have a location into map features.
     */
    public Observable<FeatureCollection> loadFeatures(final Pin cityPin, final int cat, final List<PLACE_TYPE> placeTypes, final String content) {
        return pinSource.resolvePlaceOrFallback(cityPin).flatMap(new FeatureQuery(this, cityPin, cat, placeTypes, content));
    }

    /**
     * After the pin resolves, SortedPinQuery loads its places and SortedPinMapper returns them as
     * name-sorted SearchPins.
     */
    public Observable<List<SearchPin>> loadSortedPins(final Pin pin, final int cat) {
        return pinSource.resolvePlaceOrFallback(pin)
                .flatMap(new SortedPinQuery(this, pin, cat));
    }

    /**
     * After the pin resolves, TransportQuery reads its transport pins. TransportMapper keeps the
     * TRANSPORT pins that have a location and sorts them by name.
     */
    public Observable<List<SearchPin>> loadTransportPins(final Pin currentPin, final int cat) {
        return pinSource.resolvePlaceOrFallback(currentPin)
                .flatMap(new TransportQuery(this, currentPin, cat));
    }


    /**
     * Calls loadPlacesFor with an empty placeTypes list for the trip pin that guideCache holds at
     * call time.
     */
    public Observable<List<PlaceDraft>> loadDefaultPlaces() {
        return loadPlacesFor(guideCache.getTripPin(), new ArrayList<>());
    }

    /**
     * Loads the EditablePins for currentPin through loadWikiPins, filters them in wikiRepository
     * by placeTypes, and wraps each remaining pin in a PlaceDraft.
     */
    public Observable<List<PlaceDraft>> loadPlacesFor(final Pin currentPin, final List<PLACE_TYPE> placeTypes) {
        return loadWikiPins(currentPin).flatMap(new Function<List<EditablePin>, ObservableSource<List<PlaceDraft>>>() {
            @Override
            public ObservableSource<List<PlaceDraft>> apply(List<EditablePin> pins) {
                // The copy is a new list whose element type can be inferred as Pin. Java generics
                // do not convert List<EditablePin> to List<Pin>.
                return PlaceRepository.this.wikiRepository.filterPinsByType(new ArrayList<>(pins), placeTypes)
                        .map(new Function<List<Pin>, List<PlaceDraft>>() {
                            @Override
                            public List<PlaceDraft> apply(List<Pin> inputs) {
                                List<PlaceDraft> items = new ArrayList<>();
                                for (Pin pin : inputs) {
                                    items.add(new PlaceDraft(pin));
                                }

                                return items;
                            }
                        });
            }
        });
    }

    /**
     * Builds map features from the trip's default EditablePins, filtered by placeTypes.
     */
    public Observable<FeatureCollection> loadFeatureCollection(final List<PLACE_TYPE> placeTypes) {
        return loadDefaultWikiPins()
                .flatMap(new Function<List<EditablePin>, ObservableSource<FeatureCollection>>() {
                    @Override
                    public ObservableSource<FeatureCollection> apply(List<EditablePin> pins) {
                        return PlaceRepository.this.wikiRepository.filterPinsByType(new ArrayList<>(pins), placeTypes)
                                .map(new Function<List<Pin>, FeatureCollection>() {
                                    @Override
                                    public FeatureCollection apply(List<Pin> pins) {
                                        List<Feature> features = new ArrayList<>();
                                        for (Pin pin : pins) {
                                            // Pins already marked set, and pins that are not
                                            // EditablePins, are left out. Each feature carries the
                                            // EditablePin's count.
                                            if (!pin.isSet && pin instanceof EditablePin) {
                                                features.add(pin.toFeature("WikivoyagePin", ((EditablePin) pin).count));
                                            }
                                        }

                                        return FeatureCollection.fromFeatures(features);
                                    }
                                });
                    }
                });
    }

    /**
     * Wraps every default EditablePin as a SearchPin and sorts the list by name. Unlike
     * SortedPinMapper, there is no location filter and no marking.
     */
    public Observable<List<SearchPin>> loadSortedWikiPins() {
        return loadDefaultWikiPins().map(new Function<List<EditablePin>, List<SearchPin>>() {
            @Override
            public List<SearchPin> apply(List<EditablePin> inputs) {
                List<SearchPin> pinList = new ArrayList<>();
                for (EditablePin input : inputs) {
                    pinList.add(new SearchPin(input));
                }

                Collections.sort(pinList, (o1, o2) -> compareByName(o1, o2));
                return pinList;
            }

            // String.compareTo is case-sensitive, so "Zoo" sorts before "airport". A null name
            // throws NullPointerException.
            private static int compareByName(SearchPin o1, SearchPin o2) {
                return o1.name.compareTo(o2.name);
            }
        });
    }

    /**
     * Loads nearby pins for the pin's guide state once it is loaded (or has no guide) and marks them
     * as set before converting them to drafts.
     */
    public Observable<List<PlaceDraft>> loadGuideItems(final Pin pin) {
        // Emissions in any other state are dropped, so a pin whose guide never reaches READY or
        // EMPTY produces no list.
        return localPinStore.getGuideState(pin)
                .filter(state -> state.getState() == State.READY || state.getState() == State.EMPTY)
                .flatMap(new Function<State<WikiGuide>, ObservableSource<List<PlaceDraft>>>() {
                    @Override
                    public ObservableSource<List<PlaceDraft>> apply(State<WikiGuide> wikiGuideState) {
                        // Each READY or EMPTY emission starts a separate load, so a guide that
                        // emits again yields another list.
                        return PlaceRepository.this.wikiRepository.loadNearbyPins(pin, wikiGuideState)
                                .map(new Function<List<EditablePin>, List<PlaceDraft>>() {
                                    @Override
                                    public List<PlaceDraft> apply(List<EditablePin> editablePins) {
                                        // Marking comes before conversion, so the drafts wrap pins
                                        // that have already been through markPinsAsSet.
                                        PlaceRepository.this.guideCache.markPinsAsSet(editablePins);
                                        return toItems(editablePins);
                                    }
                                });
                    }
                });
    }

    /**
     * Passes the pins of the type-filtered places, in order, to computeDistanceRange, which fills
     * viewModel relative to currentPin and userLocation.
     */
    public Observable<PlacesViewModel> fillPlacesWithDetails(final PlacesViewModel viewModel, final List<PLACE_TYPE> placeTypes, final Pin currentPin, final int cat1, final LatLng userLocation) {
        return loadFilteredPlaces(currentPin, cat1, placeTypes)
                .flatMap(new Function<List<PlaceDraft>, ObservableSource<PlacesViewModel>>() {
                    @Override
                    public ObservableSource<PlacesViewModel> apply(final List<PlaceDraft> pinPlaceDrafts) {
                        // The drafts are unwrapped back to their pins because computeDistanceRange
                        // works on pins.
                        List<Pin> pins = new ArrayList<>();

                        for (PlaceDraft draft : pinPlaceDrafts) {
                            pins.add(draft.pin);
                        }

                        return PlaceRepository.this.wikiRepository.computeDistanceRange(pins, viewModel, currentPin, userLocation);
                    }
                });
    }

    /**
     * Like fillPlacesWithDetails, but over the trip's default EditablePins with no type filter,
     * and measured from selectedPin.
     */
    public Observable<PlacesViewModel> fillPlacesAround(final PlacesViewModel viewModel, final Pin selectedPin, final LatLng userLocation) {
        return loadDefaultWikiPins().flatMap(new Function<List<EditablePin>, ObservableSource<PlacesViewModel>>() {
            @Override
            public ObservableSource<PlacesViewModel> apply(List<EditablePin> pins) {
                return PlaceRepository.this.wikiRepository.computeDistanceRange(new ArrayList<>(pins), viewModel, selectedPin, userLocation);
            }
        });
    }
}
