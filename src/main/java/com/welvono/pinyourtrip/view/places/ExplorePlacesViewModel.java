package com.welvono.pinyourtrip.view.places;

import androidx.lifecycle.s_2;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.PinStateLoader;
import app.guide.PlaceRepository;
import app.guide.TripOverviewManager;
import app.model.details.PinImage;
import app.pintype.PlaceCategoryBuilder;
import util.LiveEvent;
import placedetails.PlaceDraft;

/**
 * Drives the explore-places sheet for one selected trip pin. Country and region pins load places
 * by category for the whole pin. Any other pin loads places relative to its position in the trip.
 */
public class ExplorePlacesViewModel extends BaseViewModel {

    private PlaceRepository placeRepository;
    private TripOverviewManager tripRepository;
    private PinStateLoader detailsRepository;
    public s_2<PlacesViewModel> state = new s_2<>();
    public s_2<Integer> updatedPosition = new s_2<>();
    final LiveEvent<String> query = new LiveEvent<>();
    private Pin selectedPin;
    private int pinPosition;
    /**
     * Set only in setSelectedPin, on the branch where state.e() is null. Later calls to
     * setSelectedPin keep the earlier value.
     */
    private boolean regionLevel;


    public ExplorePlacesViewModel(DetailsModule presenter) {
        super();
        this.placeRepository = presenter.getTimelinePresenter();
        this.detailsRepository = presenter.getUserPresenter();
        this.tripRepository = presenter.getMapPresenter();
    }


    /**
     * The pin is added first and the order is then recomputed from the current place list. The
     * reorder reads state, so setSelectedPin must have run before this.
     */
    void addPinToTrip(Pin pin, int position) {
        tripRepository.createCityPinAt(pin, selectedPin, position, "Explore");
        tripRepository.reorderPins(selectedPin, position, state.e().getPlaces());
    }

    void removePinFromTrip(Pin pin) {
        tripRepository.createPin(pin, "Explore");
        tripRepository.reorder(state.e().getPlaces());
    }

    /**
     * Marks the sheet loaded and reloads with the new filter. Region-level pins reload by type,
     * other pins reload around their trip position.
     */
    public void setPlaceTypes(List<Pin.PLACE_TYPE> placeTypes) {
        PlacesViewModel current = state.e();

        current.isLoaded = true;
        current.placeTypes = placeTypes;

        if (regionLevel) {
            loadPlacesByType();
        } else {
            loadPlaces();
        }
    }

    /**
     * The radius is also kept as sheetOffset. Both branches publish current twice: once with a
     * loading state when the request starts, and once with the places.
     */
    public void loadPlacesNear(LatLng center, float radius) {
        PlacesViewModel current = state.e();
        current.sheetOffset = radius;
        current.isLoaded = true;

        if (regionLevel) {
            addDisposable(placeRepository.loadPlacesNear(center, radius)
                    .C(ve.a_2.a())
                    .p(new ye.e_2<we.b_2>() {
                        @Override
                        public void accept(we.b_2 disposable) {
                            current.placesState = new State<>(1);

                            state.n(current);
                        }
                    })
                    .I(new ye.e_2<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            current.setPlaces(places);

                            state.n(current);
                        }
                    }));
        } else {
            // The pin-level search is also narrowed by the selected place types and the pin's trip
            // position.
            addDisposable(placeRepository.loadPlacesNearPin(selectedPin, pinPosition, current.placeTypes, center, radius)
                    .C(ve.a_2.a())
                    .p(new ye.e_2<we.b_2>() {
                        @Override
                        public void accept(we.b_2 disposable) {
                            current.placesState = new State<>(1);

                            state.n(current);
                        }
                    })
                    .I(new ye.e_2<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            current.setPlaces(places);

                            state.n(current);
                        }
                    }));
        }

    }

    /**
     * The place state is keyed by the clicked pin's wikidata. position is posted to
     * updatedPosition after success and after failure, so that row is redrawn either way.
     */
    public void loadPlaceDetails(Pin clicked, int position) {
        PlacesViewModel current = state.e();

        addDisposable(detailsRepository.loadState(clicked)
                .C(ve.a_2.a())
                .p(new ye.e_2<we.b_2>() {
                    @Override
                    public void accept(we.b_2 disposable) {
                        current.setPlaceState(clicked.wikidata, new State<>(1));
                    }
                })
                .J(new ye.e_2<State<PinImage>>() {
                    @Override
                    public void accept(State<PinImage> pinState) {
                        current.setPlaceState(clicked.wikidata, pinState);

                        updatedPosition.n(position);
                    }
                }, new ye.e_2<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // A failure is stored as an error State for this pin instead of being
                        // dropped, so the row can show it.
                        State<PinImage> errorState = new State<>();
                        errorState.setError(error);
                        current.setPlaceState(clicked.wikidata, errorState);

                        updatedPosition.n(position);
                    }
                }));
    }

    /**
     * NEARBY takes precedence. If it is in placeTypes, the other selected types are ignored and
     * sights around the pin are loaded.
     */
    public void loadPlaces() {
        PlacesViewModel current = state.e();

        if (current.placeTypes.contains(Pin.PLACE_TYPE.NEARBY)) {
            addDisposable(placeRepository.loadSightsNearby(selectedPin, pinPosition)
                    .C(ve.a_2.a())
                    .p(new ye.e_2<we.b_2>() {
                        @Override
                        public void accept(we.b_2 disposable) {
                            current.placesState = new State<>(1);

                            state.n(current);
                        }
                    })
                    .I(new ye.e_2<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            current.setPlaces(places);

                            state.n(current);
                        }
                    }));
        } else {
            addDisposable(placeRepository.loadFilteredPlaces(selectedPin, pinPosition, current.placeTypes)
                    .C(ve.a_2.a())
                    .p(new ye.e_2<we.b_2>() {
                        @Override
                        public void accept(we.b_2 disposable) {
                            current.placesState = new State<>(1);

                            state.n(current);
                        }
                    })
                    .I(new ye.e_2<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            // An empty result only marks placesState empty. The earlier places
                            // list is not replaced.
                            if (places.isEmpty()) {
                                current.placesState.setEmpty();
                            } else {
                                current.setPlaces(places);
                            }

                            state.n(current);
                        }
                    }));
        }
    }

    /**
     * Loads the selected pin's places filtered by placeTypes. resetPlaces and reloadPlaces call
     * this with an empty list. A non-empty result also builds categories for cityState. This
     * loader records a failure in placesState.
     */
    public void loadPlacesByType() {
        PlacesViewModel current = state.e();

        addDisposable(placeRepository.loadPlacesFor(selectedPin, current.placeTypes)
                .C(ve.a_2.a())
                .p(new ye.e_2<we.b_2>() {
                    @Override
                    public void accept(we.b_2 disposable) {
                        // Reuses the existing placesState object rather than replacing it, unlike
                        // the other loaders.
                        current.placesState.setLoading();

                        state.n(current);
                    }
                })
                .K(new ye.e_2<List<PlaceDraft>>() {
                    @Override
                    public void accept(List<PlaceDraft> places) {
                        if (places.isEmpty()) {
                            current.placesState.setEmpty();
                        } else {
                            // Categories are built from the pins alone, in the same order as the
                            // places.
                            PlaceCategoryBuilder builder = new PlaceCategoryBuilder();
                            List<Pin> pins = new ArrayList<>();
                            for (PlaceDraft p : places) {
                                pins.add(p.pin);
                            }
                            builder.buildCategories(pins);
                            current.cityState.setResult(builder);
                            current.setPlaces(places);
                        }

                        state.n(current);
                    }
                }, new ye.e_2<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        current.placesState.setError(e);

                        state.n(current);
                    }
                }, new ye.a_2() {
                    @Override
                    public void run() {
                        state.n(current);
                    }
                }));
    }

    /**
     * The repository returns a filled PlacesViewModel, which replaces the published state rather
     * than changing current.
     */
    void loadPlacesAtLocation(LatLng center) {
        if (regionLevel) {
            addDisposable(placeRepository.fillPlacesAround(state.e(), selectedPin, center)
                    .C(ve.a_2.a())
                    .I(new ye.e_2<PlacesViewModel>() {
                        @Override
                        public void accept(PlacesViewModel result) {
                            state.n(result);
                        }
                    }));
        } else {
            addDisposable(placeRepository.fillPlacesWithDetails(state.e(), state.e().placeTypes, selectedPin, pinPosition, center)
                    .C(ve.a_2.a())
                    .I(new ye.e_2<PlacesViewModel>() {
                        @Override
                        public void accept(PlacesViewModel result) {
                            state.n(result);
                        }
                    }));
        }
    }

    /**
     * Works like loadPlaceDetails, but the request also gets selectedPin. The pinPosition
     * parameter hides the field, so the index posted is this argument and not the selected pin's
     * trip position.
     */
    void loadParentDetails(Pin clicked, int pinPosition) {
        PlacesViewModel current = state.e();

        addDisposable(detailsRepository.loadVoyageState(clicked, selectedPin)
                .C(ve.a_2.a())
                .p(new ye.e_2<we.b_2>() {
                    @Override
                    public void accept(we.b_2 disposable) {
                        current.setPlaceState(clicked.wikidata, new State<>(1));
                    }
                })
                .J(new ye.e_2<State<PinImage>>() {
                    @Override
                    public void accept(State<PinImage> pinState) {
                        current.setPlaceState(clicked.wikidata, pinState);

                        updatedPosition.n(pinPosition);
                    }
                }, new ye.e_2<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        State<PinImage> errorState = new State<>();
                        errorState.setError(error);
                        current.setPlaceState(clicked.wikidata, errorState);

                        updatedPosition.n(pinPosition);
                    }
                }));
    }

    /**
     * Does nothing while state.e() is null. Otherwise it reorders trip pins from the current
     * places and republishes the same object so observers redraw.
     */
    public void notifyStateChanged() {
        PlacesViewModel current = state.e();
        if (!regionLevel) {
            if (current != null) {
                tripRepository.reorderPins(selectedPin, pinPosition, current.getPlaces());
                state.n(current);
            }
        } else {
            if (current != null) {
                tripRepository.reorder(current.getPlaces());
                state.n(current);
            }
        }
    }

    /**
     * Region level reorders the whole trip. Pin level inserts at the given position inside the
     * selected pin and reorders from there.
     */
    void togglePinInTrip(Pin toggled, int position) {

        if (regionLevel) {
            tripRepository.getGuideForPin(toggled, "Explore");
            tripRepository.reorder(state.e().getPlaces());
        } else {
            tripRepository.updatePinName(toggled, selectedPin, position, "Explore");
            tripRepository.reorderPins(selectedPin, position, state.e().getPlaces());
        }

    }

    /**
     * Clears isLoaded and sheetOffset. Region level also clears placeTypes so every category loads
     * again. Pin level keeps the current types.
     */
    public void resetPlaces() {
        PlacesViewModel current = state.e();

        current.isLoaded = false;
        current.sheetOffset = 0;

        if (regionLevel) {
            current.placeTypes = new ArrayList<>();
            loadPlacesByType();
        } else {
            loadPlaces();
        }

        // Publishes current straight away, before the load callbacks publish again.
        state.n(current);
    }

    /**
     * Unlike resetPlaces, the branch is chosen from selectedPin's type instead of regionLevel, and
     * placeTypes is always cleared. selectedPin must be set first. At pin level, loadPlaces then
     * runs with an empty type list.
     */
    public void reloadPlaces() {
        PlacesViewModel current = state.e();
        current.isLoaded = false;
        current.placeTypes = new ArrayList<>();

        if (selectedPin.getType().equals(Pin.PLACE_TYPE.COUNTRY) | selectedPin.getType().equals(Pin.PLACE_TYPE.REGION)) {
            loadPlacesByType();
        } else {
            loadPlaces();
        }
    }

    /**
     * On the first call this builds state from the trip, fixes regionLevel and starts the first
     * load. Later calls merge fresh trip data with copyFrom and start no load. regionLevel and
     * placeTypes stay unchanged.
     */
    public void setSelectedPin(Pin pin, int position, Pin.PLACE_TYPE placeType) {
        this.selectedPin = pin;
        this.pinPosition = position;

        if (state.e() == null) {
            // State must be published before the loads below, because they read it.
            state.n(tripRepository.getPlaces(position, selectedPin.wikidata));

            boolean isCountry = pin.getType().equals(Pin.PLACE_TYPE.COUNTRY);
            if (pin.getType().equals(Pin.PLACE_TYPE.REGION) | isCountry) {
                regionLevel = true;
                loadPlacesByType();
            } else {
                regionLevel = false;
                // Pin level starts with exactly the requested type. singletonList is immutable, so
                // placeTypes must be replaced, not modified, until a reset swaps it.
                state.e().placeTypes = Collections.singletonList(placeType);
                loadPlaces();
            }
        } else {
            state.n(state.e().copyFrom(tripRepository.getPlaces(position, selectedPin.wikidata)));
        }
    }

    public void setTripItems(List<OverviewItem> list) {
        tripRepository.saveItems(list);
    }

    public List<OverviewItem> getTripItems() {
        return tripRepository.getItems();
    }

}
