/*
 * Keeps the list of places around one selected trip pin and publishes it through the state
 * LiveData. setSelectedPin must run first. Its first call builds state from the trip manager and
 * fixes regionLevel. After that, every loader and trip edit goes either to region calls (country
 * or region pin) or to per-pin calls that pass selectedPin and pinPosition. Each loader reads the
 * current PlacesViewModel, subscribes to a repository stream on the main thread, changes that same
 * object and sets it again so observers redraw. Single-place detail loads report through
 * updatedPosition instead of state, and every subscription is handed to addDisposable.
 */
package com.welvono.pinyourtrip.view.places;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import androidx.lifecycle.MutableLiveData;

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

public class ExplorePlacesViewModel extends BaseViewModel {

    private PlaceRepository placeRepository;
    private TripOverviewManager tripRepository;
    private PinStateLoader detailsRepository;
    /**
     * Usually holds one PlacesViewModel instance that the loaders change in place and set again.
     * loadPlacesAtLocation and the later setSelectedPin calls set whatever object the repository
     * or copyFrom returns. Methods that call state.getValue() without a null check need
     * setSelectedPin to have run first.
     */
    public MutableLiveData<PlacesViewModel> state = new MutableLiveData<>();
    /**
     * Receives the list position of a place whose detail state changed, on success and on error,
     * so one row can redraw without publishing state again.
     */
    public MutableLiveData<Integer> updatedPosition = new MutableLiveData<>();
    final LiveEvent<String> query = new LiveEvent<>();
    /**
     * selectedPin and pinPosition are replaced on every setSelectedPin call and passed to the
     * repository on the per-pin branches.
     */
    private Pin selectedPin;
    private int pinPosition;
    /**
     * Set only in setSelectedPin, on the branch where state.getValue() is null. Later calls to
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
     * Creates the city pin next to selectedPin at the given position, then reorders with that same
     * position and the current places. The position argument is used here, not the pinPosition
     * field.
     */
    void addPinToTrip(Pin pin, int position) {
        tripRepository.createCityPinAt(pin, selectedPin, position, "Explore");
        tripRepository.reorderPins(selectedPin, position, state.getValue().getPlaces());
    }

    /**
     * Hands the pin to createPin with the "Explore" source, then reorders from the current places
     * alone; no pin position is involved.
     */
    void removePinFromTrip(Pin pin) {
        tripRepository.createPin(pin, "Explore");
        tripRepository.reorder(state.getValue().getPlaces());
    }

    /**
     * Stores the new filter on the current state and reloads through the loader that matches
     * regionLevel. Those loaders set state in their subscribe hooks, so this method does not set
     * it itself.
     */
    public void setPlaceTypes(List<Pin.PLACE_TYPE> placeTypes) {
        PlacesViewModel current = state.getValue();

        current.isLoaded = true;
        current.placeTypes = placeTypes;

        if (regionLevel) {
            loadPlacesByType();
        } else {
            loadPlaces();
        }
    }

    /**
     * Stores the radius in sheetOffset and loads around center. The region branch ignores
     * placeTypes. The per-pin branch also passes selectedPin, pinPosition and the current types.
     */
    public void loadPlacesNear(LatLng center, float radius) {
        PlacesViewModel current = state.getValue();
        current.sheetOffset = radius;
        current.isLoaded = true;

        if (regionLevel) {
            addDisposable(placeRepository.loadPlacesNear(center, radius)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            // Runs at subscription, before any result, so observers see the State
                            // built with 1 before the places arrive.
                            current.placesState = new State<>(1);

                            state.setValue(current);
                        }
                    })
                    .subscribe(new Consumer<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            // A list that comes back empty is still passed to setPlaces here; only
                            // the filtered branch of loadPlaces and loadPlacesByType treat empty
                            // specially.
                            current.setPlaces(places);

                            state.setValue(current);
                        }
                    }, placesError(current)));
        } else {
            addDisposable(placeRepository.loadPlacesNearPin(selectedPin, pinPosition, current.placeTypes, center, radius)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            current.placesState = new State<>(1);

                            state.setValue(current);
                        }
                    })
                    .subscribe(new Consumer<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            current.setPlaces(places);

                            state.setValue(current);
                        }
                    }, placesError(current)));
        }

    }

    /**
     * Per-place state is keyed by clicked.wikidata inside the current PlacesViewModel. The state
     * LiveData is never set again here; only updatedPosition fires when the load finishes.
     */
    public void loadPlaceDetails(Pin clicked, int position) {
        PlacesViewModel current = state.getValue();

        addDisposable(detailsRepository.loadState(clicked)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // This state is stored but not published; observers see it only once
                        // updatedPosition fires or state is set elsewhere.
                        current.setPlaceState(clicked.wikidata, new State<>(1));
                    }
                })
                .subscribe(new Consumer<State<PinImage>>() {
                    @Override
                    public void accept(State<PinImage> pinState) {
                        current.setPlaceState(clicked.wikidata, pinState);

                        updatedPosition.setValue(position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // A failure stores a fresh State that carries the error under the same
                        // key, and still reports the position so the row is redrawn.
                        State<PinImage> errorState = new State<>();
                        errorState.setError(error);
                        current.setPlaceState(clicked.wikidata, errorState);

                        updatedPosition.setValue(position);
                    }
                }));
    }

    /**
     * If NEARBY appears anywhere in placeTypes, loadSightsNearby runs and the other types are
     * ignored. For example, [NEARBY, other] takes the first branch. placeTypes must not be null.
     */
    public void loadPlaces() {
        PlacesViewModel current = state.getValue();

        if (current.placeTypes.contains(Pin.PLACE_TYPE.NEARBY)) {
            addDisposable(placeRepository.loadSightsNearby(selectedPin, pinPosition)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            current.placesState = new State<>(1);

                            state.setValue(current);
                        }
                    })
                    .subscribe(new Consumer<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            current.setPlaces(places);

                            state.setValue(current);
                        }
                    }, placesError(current)));
        } else {
            addDisposable(placeRepository.loadFilteredPlaces(selectedPin, pinPosition, current.placeTypes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            current.placesState = new State<>(1);

                            state.setValue(current);
                        }
                    })
                    .subscribe(new Consumer<List<PlaceDraft>>() {
                        @Override
                        public void accept(List<PlaceDraft> places) {
                            // With an empty result setPlaces is not called, so whatever places the
                            // object already held stay in it, and only placesState is marked
                            // empty.
                            if (places.isEmpty()) {
                                current.placesState.setEmpty();
                            } else {
                                current.setPlaces(places);
                            }

                            state.setValue(current);
                        }
                    }, placesError(current)));
        }
    }

    /**
     * Unlike the other loaders, this one calls setLoading on the existing placesState instead of
     * replacing it, so placesState must already exist. A non-empty result also builds category
     * groups into cityState.
     */
    public void loadPlacesByType() {
        PlacesViewModel current = state.getValue();

        addDisposable(placeRepository.loadPlacesFor(selectedPin, current.placeTypes)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        current.placesState.setLoading();

                        state.setValue(current);
                    }
                })
                .subscribe(new Consumer<List<PlaceDraft>>() {
                    @Override
                    public void accept(List<PlaceDraft> places) {
                        if (places.isEmpty()) {
                            current.placesState.setEmpty();
                        } else {
                            // Categories are built from the pin of each draft, in result order,
                            // before the drafts themselves are stored.
                            PlaceCategoryBuilder builder = new PlaceCategoryBuilder();
                            List<Pin> pins = new ArrayList<>();
                            for (PlaceDraft p : places) {
                                pins.add(p.pin);
                            }
                            builder.buildCategories(pins);
                            current.cityState.setResult(builder);
                            current.setPlaces(places);
                        }

                        state.setValue(current);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        current.placesState.setError(e);

                        state.setValue(current);
                    }
                }, new io.reactivex.rxjava3.functions.Action() {
                    @Override
                    public void run() {
                        state.setValue(current);
                    }
                }));
    }

    /**
     * Here the repository fills in a PlacesViewModel and returns it. The result replaces state
     * instead of changing it in place. The error handler is bound to the object that was current
     * when the call was made.
     */
    void loadPlacesAtLocation(LatLng center) {
        if (regionLevel) {
            addDisposable(placeRepository.fillPlacesAround(state.getValue(), selectedPin, center)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PlacesViewModel>() {
                        @Override
                        public void accept(PlacesViewModel result) {
                            state.setValue(result);
                        }
                    }, placesError(state.getValue())));
        } else {
            addDisposable(placeRepository.fillPlacesWithDetails(state.getValue(), state.getValue().placeTypes, selectedPin, pinPosition, center)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PlacesViewModel>() {
                        @Override
                        public void accept(PlacesViewModel result) {
                            state.setValue(result);
                        }
                    }, placesError(state.getValue())));
        }
    }

    /** A failed places request shows its error in placesState instead of crashing. */
    private Consumer<Throwable> placesError(PlacesViewModel current) {
        // Stores the error on the object passed in and sets that same object as the state value.
        return e -> {
            current.placesState.setError(e);

            state.setValue(current);
        };
    }

    /**
     * Same flow as loadPlaceDetails, but loads through loadVoyageState with selectedPin as the
     * second argument. The pinPosition parameter shadows the field and is only reported through
     * updatedPosition.
     */
    void loadParentDetails(Pin clicked, int pinPosition) {
        PlacesViewModel current = state.getValue();

        addDisposable(detailsRepository.loadVoyageState(clicked, selectedPin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        current.setPlaceState(clicked.wikidata, new State<>(1));
                    }
                })
                .subscribe(new Consumer<State<PinImage>>() {
                    @Override
                    public void accept(State<PinImage> pinState) {
                        current.setPlaceState(clicked.wikidata, pinState);

                        updatedPosition.setValue(pinPosition);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        State<PinImage> errorState = new State<>();
                        errorState.setError(error);
                        current.setPlaceState(clicked.wikidata, errorState);

                        updatedPosition.setValue(pinPosition);
                    }
                }));
    }

    /**
     * Does nothing while state.getValue() is null. Otherwise it reorders trip pins from the current
     * places and republishes the same object so observers redraw.
     */
    public void notifyStateChanged() {
        PlacesViewModel current = state.getValue();
        // The per-pin level reorders around selectedPin and pinPosition; the region level reorders
        // from the places alone.
        if (!regionLevel) {
            if (current != null) {
                tripRepository.reorderPins(selectedPin, pinPosition, current.getPlaces());
                state.setValue(current);
            }
        } else {
            if (current != null) {
                tripRepository.reorder(current.getPlaces());
                state.setValue(current);
            }
        }
    }

    /**
     * The region level calls getGuideForPin and reorder with no position. Otherwise updatePinName
     * and reorderPins use the position argument, not pinPosition.
     */
    void togglePinInTrip(Pin toggled, int position) {

        if (regionLevel) {
            tripRepository.getGuideForPin(toggled, "Explore");
            tripRepository.reorder(state.getValue().getPlaces());
        } else {
            tripRepository.updatePinName(toggled, selectedPin, position, "Explore");
            tripRepository.reorderPins(selectedPin, position, state.getValue().getPlaces());
        }

    }

    /**
     * Clears isLoaded and sheetOffset before reloading. The region level also empties placeTypes,
     * so loadPlacesByType asks with no filter; the per-pin level keeps the current types. The
     * loader's subscribe hook has already set state when the final setValue runs.
     */
    public void resetPlaces() {
        PlacesViewModel current = state.getValue();

        current.isLoaded = false;
        current.sheetOffset = 0;

        if (regionLevel) {
            current.placeTypes = new ArrayList<>();
            loadPlacesByType();
        } else {
            loadPlaces();
        }

        state.setValue(current);
    }

    /**
     * Chooses the loader from the selected pin's type on each call, not from regionLevel, and
     * empties placeTypes on both paths. With empty types, loadPlaces goes to loadFilteredPlaces
     * because NEARBY is absent.
     */
    public void reloadPlaces() {
        PlacesViewModel current = state.getValue();
        current.isLoaded = false;
        current.placeTypes = new ArrayList<>();

        if (selectedPin.getType().equals(Pin.PLACE_TYPE.COUNTRY) | selectedPin.getType().equals(Pin.PLACE_TYPE.REGION)) {
            loadPlacesByType();
        } else {
            loadPlaces();
        }
    }

    /**
     * Only the first call, while state is still null, builds state from getPlaces, fixes
     * regionLevel and starts a load. Later calls merge a fresh getPlaces result through copyFrom
     * and start no load. For example, a first call with a pin that is neither COUNTRY nor REGION
     * and placeType POI sets placeTypes to [POI] and calls loadPlaces.
     */
    public void setSelectedPin(Pin pin, int position, Pin.PLACE_TYPE placeType) {
        this.selectedPin = pin;
        this.pinPosition = position;

        if (state.getValue() == null) {
            state.setValue(tripRepository.getPlaces(position, selectedPin.wikidata));

            boolean isCountry = pin.getType().equals(Pin.PLACE_TYPE.COUNTRY);
            if (pin.getType().equals(Pin.PLACE_TYPE.REGION) | isCountry) {
                regionLevel = true;
                loadPlacesByType();
            } else {
                regionLevel = false;
                // singletonList cannot be modified; the methods here replace placeTypes instead of
                // adding to it.
                state.getValue().placeTypes = Collections.singletonList(placeType);
                loadPlaces();
            }
        } else {
            state.setValue(state.getValue().copyFrom(tripRepository.getPlaces(position, selectedPin.wikidata)));
        }
    }

    /**
     * Both trip-item methods pass straight through to the trip manager, and this view model keeps
     * no copy.
     */
    public void setTripItems(List<OverviewItem> list) {
        tripRepository.saveItems(list);
    }

    public List<OverviewItem> getTripItems() {
        return tripRepository.getItems();
    }

}
