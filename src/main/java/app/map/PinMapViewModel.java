/*
 * Drives the pin map screen by keeping one PinMapState in LiveData, editing it in place and
 * calling setValue after each change so observers redraw. One of the open methods must run first:
 * each builds the state only when none exists, stores the trip pin, sets the zoomLevel used when
 * matching features, and calls checkResults to start the optional layers. Trip pins and overview
 * items are read synchronously from mapRepo, wikivoyage pins arrive asynchronously from an RxJava
 * stream observed on the main thread, and routes come back through a Retrofit callback. Selection
 * is shown by writing a "selected" property on the features of all three collections and recording
 * the choice with PinMapState.setSelection. Pin actions write through pinRepo, then call
 * refreshAll and select the affected feature again.
 */
package app.map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.MapFeatureFacade;
import app.guide.PinNameLoader;
import app.guide.PlaceRepository;
import app.guide.TripOverviewManager;
import app.pintype.PlaceTypeMapper;
import util.LiveEvent;
import util.StringUtils;

import settings.AppSettings;

import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinMapViewModel extends BaseViewModel {

    /**
     * Null until an open method runs; most methods dereference getValue() without checking, so
     * they rely on that order.
     */
    MutableLiveData<PinMapState> viewState = new MutableLiveData<>();
    final LiveEvent<Integer> overviewIndex = new LiveEvent<>();
    private TripOverviewManager pinRepo;
    private MapFeatureFacade mapRepo;
    private PinNameLoader pinNameLoader;
    private PlaceRepository mapboxRepo;
    private Pin pin;
    /**
     * Set by the open methods (800 or 25000) and passed to Pin.isEquals whenever two features are
     * compared.
     */
    private float zoomLevel;

    public PinMapViewModel(DetailsModule coreModule) {

        pinRepo = coreModule.getMapPresenter();
        mapRepo = coreModule.getDetailsPresenter();
        pinNameLoader = coreModule.getMusementPresenter();
        mapboxRepo = coreModule.getTimelinePresenter();
    }

    /**
     * The flag read from isGpsEnabled decides whether the overview is marked as shown
     * (showOverview loads nothing), and isWikiPinsEnabled decides whether wikivoyage pins are
     * loaded now.
     */
    private void checkResults() {

        boolean overview;

        AppSettings settings = mapRepo.getTripCache();
        overview = settings.isGpsEnabled();
        if(overview) {
            showOverview();
        }

        boolean pins;
        pins = settings.isWikiPinsEnabled();
        if(pins) {
            loadPins();
        }
    }

    /**
     * Synchronous: country mode takes every feature, otherwise the set for the current placeId and
     * mode.
     */
    private void refreshPins() {
        PinMapState state = viewState.getValue();
        if(state.countryMode) {
            state.pins = mapRepo.getAllFeatures();
            viewState.setValue(state);
        }
        else {
            state.pins = mapRepo.getFeaturesForRange(state.placeId,state.mode);
            viewState.setValue(state);
        }
    }

    /**
     * The subscription is registered with addDisposable, and its callbacks write into the state
     * object captured here, republishing that same object. doOnSubscribe marks the holder as
     * loading before any result arrives, and an empty collection is stored with setEmpty instead
     * of setResult.
     */
    private void loadPins() {

        PinMapState resultState = viewState.getValue();
        // Sets the first map flag to true here; clearTripState sets it back to false.
        mapRepo.setMapFlags(true,resultState.overviewShown);
        if(resultState.countryMode) {
            addDisposable(mapboxRepo.loadFeatureCollection(resultState.placeTypes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            resultState.wikivoyageResults.setLoading();
                            viewState.setValue(resultState);
                        }
                    })
                    .subscribe(new Consumer<FeatureCollection>() {
                        @Override
                        public void accept(FeatureCollection results) {
                            if(results.features().isEmpty()) {
                                resultState.wikivoyageResults.setEmpty();
                                viewState.setValue(resultState);
                            } else {
                                resultState.wikivoyageResults.setResult(results);
                                viewState.setValue(resultState);
                            }
                        }
                    },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                resultState.wikivoyageResults.setError(throwable);
                                viewState.setValue(resultState);
                            }
                        }
                ));
        } else {
            // Outside country mode the query is scoped by the trip pin, placeId, the place type
            // filter and the text query.
            addDisposable(mapboxRepo.loadFeatures(pin,resultState.placeId,resultState.placeTypes,resultState.query)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            resultState.wikivoyageResults.setLoading();
                            viewState.setValue(resultState);
                        }
                    })
                    .subscribe(new Consumer<FeatureCollection>() {
                        @Override
                        public void accept(FeatureCollection results) {
                            if(results.features().isEmpty()) {
                                resultState.wikivoyageResults.setEmpty();
                                viewState.setValue(resultState);
                            } else {
                                resultState.wikivoyageResults.setResult(results);
                                viewState.setValue(resultState);
                            }
                        }
                    },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    resultState.wikivoyageResults.setError(throwable);
                                    viewState.setValue(resultState);
                                }
                            }
                    ));
        }
    }

    /**
     * The fetch is synchronous, so observers get a loading emission and then the result within
     * this one call.
     */
    private void loadOverview() {

        PinMapState resultState = viewState.getValue();
        resultState.overviewResults.setLoading();
        viewState.setValue(resultState);
        FeatureCollection pins;

        if (resultState.countryMode) {
            pins = mapRepo.getRouteFeatures();
        } else {
            // Same source arguments as refreshPins uses for trip pins, placeId and mode.
            pins = mapRepo.getFeatures(resultState.placeId, resultState.mode);
        }

        if (pins.features().isEmpty()) {
            resultState.overviewResults.setEmpty();
            viewState.setValue(resultState);

        } else {

            resultState.overviewResults.setResult(pins);
            viewState.setValue(resultState);
        }

        // re-apply a selection made on an overview pin
        if (resultState.getSelectionType() == 2) {
            // The new features carry no "selected" flag yet, so the overview selection is marked
            // again on them.
            selectOverviewPin(resultState.getSelectedFeature());
        }
    }

    /**
     * Undoes loadPins: lowers the first map flag, drops the type and text filters, and clears the
     * wikivoyage results.
     */
    private void clearTripState() {
        PinMapState resultState = viewState.getValue();
        mapRepo.setMapFlags(false, resultState.overviewShown);
        resultState.placeTypes = new ArrayList<>();
        resultState.query = "";
        resultState.wikivoyageResults.clear();
        viewState.setValue(resultState);
    }

    /**
     * After the refresh, the previously selected feature is looked up again; if it no longer
     * exists, selectFeature finds nothing, leaves the recorded selection as it was and every
     * "selected" flag ends false.
     */
    void deletePin() {
        pinRepo.deletePin(new Pin(viewState.getValue().getSelectedFeature()));
        refreshAll();
        selectFeature(viewState.getValue().getSelectedFeature());
    }

    /**
     * Dispatches on markerType: CityPin and CountryPin are saved, WikivoyagePin and
     * TemporaryMarker are turned into new pins, and any other value does nothing.
     */
    void activateSelected() {
        if(viewState.getValue().getSelectedFeature()!=null) {
            Pin pin1 = new Pin(viewState.getValue().getSelectedFeature());
            switch(viewState.getValue().getSelectedFeature().getStringProperty("markerType")) {
                case "CityPin":
                    saveFeature(viewState.getValue().getSelectedFeature());
                    break;
                case "WikivoyagePin":
                    selectPin(pin1);
                    break;
                case "TemporaryMarker":
                    selectPin(pin1);
                    // The temporary marker now exists as a real pin, so it is no longer pending.
                    viewState.getValue().pendingFeature = null;
                    break;
                case "CountryPin":
                    saveFeature(viewState.getValue().getSelectedFeature());
                    break;
            }
        }
    }

    /**
     * Country mode calls getGuideForPin, mode 0 renames relative to the trip pin, and any other
     * mode updates the item by its numeric "id"; the selection is cleared only after the refresh.
     */
    private void saveFeature(Feature feature) {
        PinMapState resultState = viewState.getValue();
        if(resultState.countryMode) {
            pinRepo.getGuideForPin(new Pin(feature), "Map");
        } else if(resultState.mode == 0) {
            pinRepo.updatePinName(new Pin(feature), pin, resultState.placeId, "Map");
        } else {
            pinRepo.updateItem(feature.getNumberProperty("id").intValue(), resultState.placeId, "Map");
        }
        refreshAll();
        clearSelection();
    }

    /**
     * In country mode the new pin becomes a CountryPin feature. Otherwise modes 0 and 1 use
     * createCityPinAt, and higher modes call createCityPin with mode minus one, so mode 3 passes
     * 2.
     */
    private void selectPin(Pin pin) {
        PinMapState resultState = viewState.getValue();
        Feature feature;
        if(resultState.countryMode) {
            feature = pinRepo.createPin(pin, "Map").toFeature("CountryPin");
        } else {
            OverviewItemCityPin city;
            if(resultState.mode == 1 | resultState.mode == 0) {
                city = pinRepo.createCityPinAt(pin,this.pin,resultState.placeId, "Map");
            }
            else city = pinRepo.createCityPin(pin,this.pin,resultState.placeId,resultState.mode - 1, "Map");
            // The screen switches to the new city's key, so the following refreshAll loads that
            // place's pins.
            resultState.placeId = city.key;
            feature = city.toFeature("CityPin");
        }
        refreshAll();
        // Selecting the just created feature highlights it among the refreshed pins.
        selectFeature(feature);
    }

    void toggleOverview() {
        PinMapState resultState = viewState.getValue();
        // A holder in state 2 is cleared; any other state, including loading or empty, triggers a
        // fresh load.
        if(resultState.overviewResults.getState() == 2) {
            resultState.overviewResults.clear();
            viewState.setValue(resultState);

        }
        else {
            loadOverview();
        }
    }

    /**
     * No setValue here: the camera values are stored silently and only reach observers with the
     * next emission.
     */
    void setCamera(LatLng latLng,double zoom) {
        viewState.getValue().center = latLng;
        viewState.getValue().zoom = zoom;
    }

    void refreshAfterState() {

        // State 0 or 4 loads pins, state 2 clears the layer and the selection, and state 3 reloads
        // only when no place type filter is set; any other state does nothing.
        switch(viewState.getValue().wikivoyageResults.getState()) {
            case 0:
            case 4:
                loadPins();
                break;
            case 2:
                clearTripState();
                clearSelection();
                break;
            case 3:
                if(viewState.getValue().placeTypes.isEmpty()) loadPins();
                else {
                    clearTripState();
                    clearSelection();
                }
                break;
        }
    }

    /**
     * Trip pins are refreshed first; the wikivoyage and overview layers reload only when they
     * currently hold a result, so hidden layers stay unloaded.
     */
    public void refreshAll() {

        refreshPins();
        reloadWikivoyage();
        reloadOverviewOnState();
    }

    private void reloadWikivoyage() {

        if(viewState.getValue().wikivoyageResults.getState() == 2) {
            loadPins();
        }
    }

    private void reloadOverviewOnState() {

        if(viewState.getValue().overviewResults.getState() == 2) {
            loadOverview();
        }
    }

    /**
     * Unlike most methods it tolerates a missing state. copyFrom takes only the categories from
     * the repository's marker and keeps the rest of the current state.
     */
    void updateLocation() {
        if(viewState.getValue()!=null) {
            if (viewState.getValue().countryMode) {
                viewState.setValue(viewState.getValue().copyFrom(mapRepo.getLastMarker()));
            } else {
                viewState.setValue(viewState.getValue().copyFrom(mapRepo.getPinMarker(pin, viewState.getValue().placeId)));
            }

            refreshAll();
        }
    }

    /**
     * Clears the overview flags, then marks matches among trip pins (type 1) and wikivoyage
     * results (type 3). If a feature matches in both, type 3 wins because it is checked last. The
     * state is republished even when nothing matched, with all flags false.
     */
    boolean selectFeature(Feature feature) {
        PinMapState resultState = viewState.getValue();
        boolean found = false;
        // 1: trip pin, 3: wikivoyage pin
        int type = 0;

        if(resultState.overviewResults.getState() == 2) {

            for(Feature feature2 : resultState.overviewResults.getResult().features()) {
                feature2.addStringProperty("selected", "false");
            }
        }

        for(Feature feature2 : resultState.pins.features()) {

            if(isSameFeature(feature,feature2)) {
                found = true;
                type = 1;
                feature2.addStringProperty("selected", "true");
            } else feature2.addStringProperty("selected", "false");
        }

        if(resultState.wikivoyageResults.getState() == 2) {

            for(Feature feature2 : resultState.wikivoyageResults.getResult().features()) {
                if(isSameFeature(feature,feature2)) {
                    found = true;
                    type = 3;
                    feature2.addStringProperty("selected", "true");
                } else feature2.addStringProperty("selected", "false");
            }
        }

        if (found) {
            // A match means the feature is loaded, so nothing stays pending.
            viewState.getValue().pendingFeature = null;
            viewState.getValue().setSelection(feature,type);
        }

        viewState.setValue(resultState);

        return found;
    }

    /**
     * Clears the other two layers' flags and marks the overview feature whose numeric "id"
     * matches, recording it as selection type 2.
     */
    void selectOverviewPin(Feature feature) {
        PinMapState resultState = viewState.getValue();
        resultState.pendingFeature = null;
        for (Feature f : resultState.pins.features()) {

            f.addStringProperty("selected", "false");
        }

        if (resultState.wikivoyageResults.getState() == 2) {

            for (Feature feature2 : resultState.wikivoyageResults.getResult().features()) {
                feature2.addStringProperty("selected", "false");
            }
        }

        for (Feature f : resultState.overviewResults.getResult().features()) {

            if (f.getNumberProperty("id").longValue() == feature.getNumberProperty("id").intValue()) {
                f.addStringProperty("selected", "true");
            } else {
                f.addStringProperty("selected", "false");
            }
        }
        resultState.setSelection(feature,2);
        viewState.setValue(resultState);
    }

    /**
     * Country mode updates the pin directly; otherwise the label is updated relative to the trip
     * pin.
     */
    void changeNote(String label) {

        if(viewState.getValue().countryMode) {
            mapRepo.updatePin(new Pin(viewState.getValue().getSelectedFeature()),label);
        } else mapRepo.updatePinLabel(new Pin(viewState.getValue().getSelectedFeature()),pin,label);
        refreshAll();
    }

    /**
     * The selection is cleared before pins are reloaded for the new mode; the overview reloads
     * only when it is in state 2 or 3.
     */
    void setMode(int mode) {
        PinMapState resultState = viewState.getValue();
        resultState.mode = mode;
        clearSelection();
        refreshPins();
        boolean overviewVisible = resultState.overviewResults.getState() == 2 | resultState.overviewResults.getState() == 3;
        if (overviewVisible) {
            loadOverview();
        }
    }

    /**
     * Tries to select a loaded feature at the marker's position first. If none matches, the marker
     * is kept as pendingFeature and selected as type 3, so setSelection sets action to "Add".
     */
    void selectTemporaryPin(Pin tempPin) {
        boolean found = selectFeature(tempPin.toFeature("TemporaryMarker"));

        if(!found) {
            PinMapState resultState = viewState.getValue();

            resultState.pendingFeature = tempPin.toFeature("TemporaryMarker");
            resultState.setSelection(resultState.pendingFeature, 3);
            viewState.setValue(resultState);
        }
    }

    /**
     * Only the first call builds the state and applies setCamera; later calls just refresh.
     */
    void openPin(Pin pin,int placeId, boolean countryMode, boolean setCamera) {

        if(viewState.getValue()==null) {

            zoomLevel = 800.0F;
            this.pin = pin;
            if(countryMode) viewState.setValue(mapRepo.getLastMarker());
            else viewState.setValue(mapRepo.getPinMarker(pin,placeId));
            viewState.getValue().fitCamera = setCamera;
            checkResults();
        }
        refreshAll();

    }

    /**
     * Like openPin, but the trip marker state is given a temporary pin to select before it is
     * published.
     */
    void openPinWithTemporary(Pin pin,Pin update,int placeId, boolean setCamera) {

        if(viewState.getValue()==null) {

            zoomLevel = 800.0F;
            this.pin = pin;
            PinMapState state = mapRepo.getPinMarker(pin,placeId);
            state.setTemporaryPin(update,setCamera);
            viewState.setValue(state);
            checkResults();
        }
        refreshAll();

    }

    /**
     * With no first point the camera centres on the second at zoom 14; otherwise it fits bounds
     * through both points. Unlike the other open methods, it refreshes only trip pins and does not
     * call refreshAll.
     */
    void openLocation(Pin pin,int placeId, LatLng first, LatLng second) {

        if(viewState.getValue()==null) {

            zoomLevel= 800.0F;
            this.pin = pin;
            PinMapState markerState = mapRepo.getPinMarker(pin,placeId);
            markerState.fitCamera = true;
            if(first == null) {
                markerState.center = second;
                markerState.zoom = 14.00;
            } else markerState.bounds = new LatLngBounds.Builder().include(first).include(second).build();
            viewState.setValue(markerState);
            refreshPins();
            checkResults();
        }
    }


    /**
     * Uses the larger 25000 matching value and the last stored marker; this.pin is not set here.
     */
    void openNearby() {

        if(viewState.getValue()==null) {

            zoomLevel = 25000.0F;
            viewState.setValue(mapRepo.getLastMarker());
            checkResults();
        }
        refreshAll();

    }

    /**
     * The state built from the checked-in pin starts in country mode with that pin as a temporary
     * marker, and mapRepo.getMarker turns it into the published state.
     */
    void openCountryPin(Pin checkInPin,boolean fitCamera) {


            if (viewState.getValue() == null) {
                zoomLevel = 25000.0F;
                PinMapState vmMapState = new PinMapState(checkInPin, fitCamera);
                viewState.setValue(mapRepo.getMarker(vmMapState));
                checkResults();

            }
            refreshAll();

        }

    /**
     * Takes the first Point or LineString feature that has a usable name and passes the filter,
     * turns it into a temporary pin and stops; if none qualifies, the selection is cleared.
     */
    void selectFromFeatures(List<Feature> queriedFeatures,LatLng newPlace) {
        PinMapState resultState = viewState.getValue();
        resultState.pendingFeature = null;
        boolean added = false;
        PlaceTypeMapper mapboxTypeMapper = new PlaceTypeMapper();
        for (Feature feature: queriedFeatures) {

            JsonObject properties = feature.properties();
            String type = feature.geometry().type();
            if(type.equals("Point") | type.equals("LineString")) {

                String name = null;

                Pin.PLACE_TYPE placeType = Pin.PLACE_TYPE.OTHER;
                // The "type" property takes precedence over "maki"; with neither, the place type
                // stays OTHER.
                if(properties.has("type")){
                    String value = properties.get("type").getAsString();
                    placeType = mapboxTypeMapper.typeFromOsmValue(value);
                } else if(properties.has("maki")) {
                    String value = properties.get("maki").getAsString();
                    placeType = mapboxTypeMapper.typeFromOsmValue(value);
                }

                // An English name is preferred; a feature with neither property is skipped.
                if(properties.has("name_en")) {
                    name = properties.get("name_en").getAsString();
                } else if(properties.has("name")) {
                    name = properties.get("name").getAsString();
                }

                // outside country mode, skip the trip's own place and countries
                if(name!=null)
                    if(viewState.getValue().countryMode ||
                            !(StringUtils.matches(name,pin.name) | placeType.equals(Pin.PLACE_TYPE.COUNTRY))
                    )
                    {

                    String wikiData = "";

                    if(properties.has("wikidata")) wikiData = properties.get("wikidata").getAsString();

                    // Only a Point supplies its own position; a LineString keeps the passed-in
                    // location.
                    if(feature.geometry().type().equals("Point")) {
                        Point p = (Point) feature.geometry();
                        newPlace = new LatLng(p.latitude(),p.longitude());
                    }

                    Pin pin2 = new Pin(name, newPlace,wikiData,placeType);
                    added = true;
                    selectTemporaryPin(pin2);
                    break;
                }
            }
        }
        if(!added) {
            clearSelection();
        }
    }

    /**
     * Converts the first feature to a Pin and compares with the current zoomLevel, so the same
     * pair can match at one open mode and not at another.
     */
    private boolean isSameFeature(Feature feature1,Feature feature2) {
        Pin pin1 = new Pin(feature1);
        return pin1.isEquals(feature2, zoomLevel);

    }

    /**
     * Clears the flags in all three collections, reading results only from holders in state 2,
     * then resets the selection fields.
     */
    void clearSelection(){

        PinMapState resultState = viewState.getValue();

        for(Feature feature : resultState.pins.features()) {
            feature.addStringProperty("selected","false");
        }

        if(resultState.wikivoyageResults.getState() == 2) {

            for(Feature feature : resultState.wikivoyageResults.getResult().features()) {
                feature.addStringProperty("selected","false");
            }
        }
        if(resultState.overviewResults.getState() == 2) {

            for(Feature feature : resultState.overviewResults.getResult().features()) {
                feature.addStringProperty("selected","false");
            }
        }
        resultState.reset();

        viewState.setValue(resultState);
    }

    /**
     * Each pin action below writes through pinRepo, refreshes every layer and then looks up the
     * old selected feature again so its highlight follows the update.
     */
    void removePinFromTrip() {
        pinRepo.removePin(new Pin(viewState.getValue().getSelectedFeature()));
        refreshAll();
        selectFeature(viewState.getValue().getSelectedFeature());
    }

    void markPlanned() {
        pinRepo.moveItem(new Pin(viewState.getValue().getSelectedFeature()), pin,viewState.getValue().placeId);
        refreshAll();
        selectFeature(viewState.getValue().getSelectedFeature());

    }

    void markDone() {
        pinRepo.updateSlot(new Pin(viewState.getValue().getSelectedFeature()), pin,viewState.getValue().placeId);
        refreshAll();
        selectFeature(viewState.getValue().getSelectedFeature());
    }

    void moveToDay(int day) {
        pinRepo.updateRange(new Pin(viewState.getValue().getSelectedFeature()), pin,viewState.getValue().placeId,day);
        refreshAll();
        selectFeature(viewState.getValue().getSelectedFeature());
    }

    /**
     * Only raises the flag; requestRoute lowers it when its call finishes.
     */
    void startRouteLoading() {
        PinMapState resultState = viewState.getValue();
        resultState.routeLoading = true;
        viewState.setValue(resultState);
    }

    void onLocationPermissionDenied() {
        PinMapState resultState = viewState.getValue();
        resultState.routeLoading = false;
        // Stores a failed route state carrying the localized permission error message.
        resultState.routeResult = new State<>(new Throwable(com.welvono.pinyourtrip.application.PinYourTrip.getString2(com.welvono.pinyourtrip.R.string.generic_permission_error)));
        viewState.setValue(resultState);
    }

    /**
     * The route state is set to 1 before the call is queued. A missing body or an empty route list
     * gives state 3, otherwise the first route is kept. Both callbacks write into the state object
     * captured here.
     */
    void requestRoute(com.mapbox.api.directions.v5.MapboxDirections build) {
        PinMapState resultState = viewState.getValue();
        resultState.routeResult = new State<>(1);
        viewState.setValue(resultState);
        build.enqueueCall(new retrofit2.Callback<DirectionsResponse>() {
            @Override
            public void onFailure(retrofit2.Call<DirectionsResponse> call, Throwable t) {
                resultState.routeResult = new State<>(t);
                resultState.routeLoading = false;
                viewState.setValue(resultState);
            }

            @Override
            public void onResponse(retrofit2.Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                resultState.routeLoading = false;

                if(response.body() == null) {
                    resultState.routeResult = new State<> (3);
                    viewState.setValue(resultState);
                    return;
                }

                if (response.body().routes().size() < 1) {
                    resultState.routeResult = new State<> (3);
                    viewState.setValue(resultState);
                    return;
                }
                DirectionsRoute currentRoute = response.body().routes().get(0);
                resultState.routeResult = new State<> (currentRoute);
                viewState.setValue(resultState);
            }
        });
    }

    List<OverviewItem> getOverviewItems() {
        return pinRepo.getItems();
    }

    void showOverview() {
        PinMapState resultState = viewState.getValue();
        resultState.overviewShown = true;
        // The first flag reflects whether wikivoyage results are currently held, so showing the
        // overview leaves that layer's flag consistent.
        mapRepo.setMapFlags(resultState.wikivoyageResults.getState() == 2,true);
        viewState.setValue(resultState);
    }

    /**
     * Saves the items and reloads trip pins only; the overview layer is not reloaded.
     */
    void showOverviewItems(List<OverviewItem> items) {
        pinRepo.saveItems(items);
        refreshPins();
    }

    void hideOverview() {
        PinMapState resultState = viewState.getValue();
        resultState.overviewShown = false;
        mapRepo.setMapFlags(resultState.wikivoyageResults.getState() == 2,false);
        viewState.setValue(resultState);
    }

    /**
     * Each known key maps to a one-element immutable list, e.g. "eat" gives [EAT]; an unknown key
     * leaves an empty list, meaning no type filter. The query is stored and pins are always
     * reloaded.
     */
    public void setFilters(String filterType,String query) {
        PinMapState resultState = viewState.getValue();

        resultState.placeTypes = new ArrayList<>();

        switch(filterType) {
            case "sleep":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.SLEEP);
                break;
            case "buy":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.BUY);
                break;
            case "eat":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.EAT);
                break;
            case "drink":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.DRINK);
                break;
            case "see":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.SIGHT);
                break;
            case "city":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.CITY);
                break;
            case "np":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.NP);
                break;
            case "island":
                resultState.placeTypes =  Collections.singletonList(Pin.PLACE_TYPE.ISLAND);
                break;
            case "top":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.TOP);
                break;
            case "transport":
                resultState.placeTypes = Collections.singletonList(Pin.PLACE_TYPE.TRANSPORT);
                break;
        }

        resultState.query = query;
        viewState.setValue(resultState);
        loadPins();
    }
}
