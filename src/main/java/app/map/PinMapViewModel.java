package app.map;

import androidx.lifecycle.s_2;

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

import ma.t1_2;
import ma.u1_2;

import th.t_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinMapViewModel extends BaseViewModel {

    s_2<PinMapState> viewState = new s_2<>();
    final LiveEvent<Integer> overviewIndex = new LiveEvent<>();
    private TripOverviewManager pinRepo;
    private MapFeatureFacade mapRepo;
    private PinNameLoader pinNameLoader;
    private PlaceRepository mapboxRepo;
    private Pin pin;
    private float zoomLevel;

    public PinMapViewModel(DetailsModule coreModule) {

        pinRepo = coreModule.getMapPresenter();
        mapRepo = coreModule.getDetailsPresenter();
        pinNameLoader = coreModule.getPinNameLoader();
        mapboxRepo = coreModule.getTimelinePresenter();
    }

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

    private void refreshPins() {
        PinMapState state = viewState.e();
        if(state.countryMode) {
            state.pins = mapRepo.getAllFeatures();
            viewState.n(state);
        }
        else {
            state.pins = mapRepo.getFeaturesForRange(state.placeId,state.mode);
            viewState.n(state);
        }
    }

    private void loadPins() {

        PinMapState resultState = viewState.e();
        mapRepo.setMapFlags(true,resultState.overviewShown);
        if(resultState.countryMode) {
            addDisposable(mapboxRepo.loadFeatureCollection(resultState.placeTypes)
                    .C(ve.a_2.a())
                    .p(new ye.e_2<we.b_2>() {
                        @Override
                        public void accept(we.b_2 disposable) {
                            resultState.wikivoyageResults.setLoading();
                            viewState.n(resultState);
                        }
                    })
                    .J(new ye.e_2<FeatureCollection>() {
                        @Override
                        public void accept(FeatureCollection results) {
                            if(results.features().isEmpty()) {
                                resultState.wikivoyageResults.setEmpty();
                                viewState.n(resultState);
                            } else {
                                resultState.wikivoyageResults.setResult(results);
                                viewState.n(resultState);
                            }
                        }
                    },
                        new ye.e_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                resultState.wikivoyageResults.setError(throwable);
                                viewState.n(resultState);
                            }
                        }
                ));
        } else {
            addDisposable(mapboxRepo.loadFeatures(pin,resultState.placeId,resultState.placeTypes,resultState.query)
                    .C(ve.a_2.a())
                    .p(new ye.e_2<we.b_2>() {
                        @Override
                        public void accept(we.b_2 disposable) {
                            resultState.wikivoyageResults.setLoading();
                            viewState.n(resultState);
                        }
                    })
                    .J(new ye.e_2<FeatureCollection>() {
                        @Override
                        public void accept(FeatureCollection results) {
                            if(results.features().isEmpty()) {
                                resultState.wikivoyageResults.setEmpty();
                                viewState.n(resultState);
                            } else {
                                resultState.wikivoyageResults.setResult(results);
                                viewState.n(resultState);
                            }
                        }
                    },
                            new ye.e_2<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    resultState.wikivoyageResults.setError(throwable);
                                    viewState.n(resultState);
                                }
                            }
                    ));
        }
    }

    private void loadOverview() {

        PinMapState resultState = viewState.e();
        resultState.overviewResults.setLoading();
        viewState.n(resultState);
        FeatureCollection pins;

        if (resultState.countryMode) {
            pins = mapRepo.getRouteFeatures();
        } else {
            pins = mapRepo.getFeatures(resultState.placeId, resultState.mode);
        }

        if (pins.features().isEmpty()) {
            resultState.overviewResults.setEmpty();
            viewState.n(resultState);

        } else {

            resultState.overviewResults.setResult(pins);
            viewState.n(resultState);
        }

        // re-apply a selection made on an overview pin
        if (resultState.getSelectionType() == 2) {
            selectOverviewPin(resultState.getSelectedFeature());
        }
    }

    private void clearTripState() {
        PinMapState resultState = viewState.e();
        mapRepo.setMapFlags(false, resultState.overviewShown);
        resultState.placeTypes = new ArrayList<>();
        resultState.query = "";
        resultState.wikivoyageResults.clear();
        viewState.n(resultState);
    }

    void deletePin() {
        pinRepo.deletePin(new Pin(viewState.e().getSelectedFeature()));
        refreshAll();
        selectFeature(viewState.e().getSelectedFeature());
    }

    void activateSelected() {
        if(viewState.e().getSelectedFeature()!=null) {
            Pin pin1 = new Pin(viewState.e().getSelectedFeature());
            switch(viewState.e().getSelectedFeature().getStringProperty("markerType")) {
                case "CityPin":
                    saveFeature(viewState.e().getSelectedFeature());
                    break;
                case "WikivoyagePin":
                    selectPin(pin1);
                    break;
                case "TemporaryMarker":
                    selectPin(pin1);
                    viewState.e().pendingFeature = null;
                    break;
                case "CountryPin":
                    saveFeature(viewState.e().getSelectedFeature());
                    break;
            }
        }
    }

    private void saveFeature(Feature feature) {
        PinMapState resultState = viewState.e();
        if(resultState.countryMode) {
            pinRepo.removeCountryPin(new Pin(feature), "Map");
        } else if(resultState.mode == 0) {
            pinRepo.removeCityPin(new Pin(feature), pin, resultState.placeId, "Map");
        } else {
            pinRepo.removeCityPinById(feature.getNumberProperty("id").intValue(), resultState.placeId, "Map");
        }
        refreshAll();
        clearSelection();
    }

    private void selectPin(Pin pin) {
        PinMapState resultState = viewState.e();
        Feature feature;
        if(resultState.countryMode) {
            feature = pinRepo.createPin(pin, "Map").toFeature("CountryPin");
        } else {
            OverviewItemCityPin city;
            if(resultState.mode == 1 | resultState.mode == 0) {
                city = pinRepo.createCityPinAt(pin,this.pin,resultState.placeId, "Map");
            }
            else city = pinRepo.createCityPin(pin,this.pin,resultState.placeId,resultState.mode - 1, "Map");
            resultState.placeId = city.key;
            feature = city.toFeature("CityPin");
        }
        refreshAll();
        selectFeature(feature);
    }

    void toggleOverview() {
        PinMapState resultState = viewState.e();
        if(resultState.overviewResults.getState() == 2) {
            resultState.overviewResults.clear();
            viewState.n(resultState);

        }
        else {
            loadOverview();
        }
    }

    void setCamera(LatLng latLng,double zoom) {
        viewState.e().center = latLng;
        viewState.e().zoom = zoom;
    }

    void refreshAfterState() {

        switch(viewState.e().wikivoyageResults.getState()) {
            case 0:
            case 4:
                loadPins();
                break;
            case 2:
                clearTripState();
                clearSelection();
                break;
            case 3:
                if(viewState.e().placeTypes.isEmpty()) loadPins();
                else {
                    clearTripState();
                    clearSelection();
                }
                break;
        }
    }

    public void refreshAll() {

        refreshPins();
        reloadWikivoyage();
        reloadOverviewOnState();
    }

    private void reloadWikivoyage() {

        if(viewState.e().wikivoyageResults.getState() == 2) {
            loadPins();
        }
    }

    private void reloadOverviewOnState() {

        if(viewState.e().overviewResults.getState() == 2) {
            loadOverview();
        }
    }

    void updateLocation() {
        if(viewState.e()!=null) {
            if (viewState.e().countryMode) {
                viewState.n(viewState.e().copyFrom(mapRepo.getLastMarker()));
            } else {
                viewState.n(viewState.e().copyFrom(mapRepo.getPinMarker(pin, viewState.e().placeId)));
            }

            refreshAll();
        }
    }

    boolean selectFeature(Feature feature) {
        PinMapState resultState = viewState.e();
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
            viewState.e().pendingFeature = null;
            viewState.e().setSelection(feature,type);
        }

        viewState.n(resultState);

        return found;
    }

    void selectOverviewPin(Feature feature) {
        PinMapState resultState = viewState.e();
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
        viewState.n(resultState);
    }

    void changeNote(String label) {

        if(viewState.e().countryMode) {
            mapRepo.updatePin(new Pin(viewState.e().getSelectedFeature()),label);
        } else mapRepo.updatePinLabel(new Pin(viewState.e().getSelectedFeature()),pin,label);
        refreshAll();
    }

    void setMode(int mode) {
        PinMapState resultState = viewState.e();
        resultState.mode = mode;
        clearSelection();
        refreshPins();
        boolean overviewVisible = resultState.overviewResults.getState() == 2 | resultState.overviewResults.getState() == 3;
        if (overviewVisible) {
            loadOverview();
        }
    }

    void selectTemporaryPin(Pin tempPin) {
        boolean found = selectFeature(tempPin.toFeature("TemporaryMarker"));

        if(!found) {
            PinMapState resultState = viewState.e();

            resultState.pendingFeature = tempPin.toFeature("TemporaryMarker");
            resultState.setSelection(resultState.pendingFeature, 3);
            viewState.n(resultState);
        }
    }

    void openPin(Pin pin,int placeId, boolean countryMode, boolean setCamera) {

        if(viewState.e()==null) {

            zoomLevel = 800.0F;
            this.pin = pin;
            if(countryMode) viewState.n(mapRepo.getLastMarker());
            else viewState.n(mapRepo.getPinMarker(pin,placeId));
            viewState.e().fitCamera = setCamera;
            checkResults();
        }
        refreshAll();

    }

    void openPinWithTemporary(Pin pin,Pin update,int placeId, boolean setCamera) {

        if(viewState.e()==null) {

            zoomLevel = 800.0F;
            this.pin = pin;
            PinMapState state = mapRepo.getPinMarker(pin,placeId);
            state.setTemporaryPin(update,setCamera);
            viewState.n(state);
            checkResults();
        }
        refreshAll();

    }

    void openLocation(Pin pin,int placeId, LatLng first, LatLng second) {

        if(viewState.e()==null) {

            zoomLevel= 800.0F;
            this.pin = pin;
            PinMapState markerState = mapRepo.getPinMarker(pin,placeId);
            markerState.fitCamera = true;
            if(first == null) {
                markerState.center = second;
                markerState.zoom = 14.00;
            } else markerState.bounds = new LatLngBounds.Builder().include(first).include(second).build();
            viewState.n(markerState);
            refreshPins();
            checkResults();
        }
    }


    void openNearby() {

        if(viewState.e()==null) {

            zoomLevel = 25000.0F;
            viewState.n(mapRepo.getLastMarker());
            checkResults();
        }
        refreshAll();

    }

    void openCountryPin(Pin checkInPin,boolean fitCamera) {


            if (viewState.e() == null) {
                zoomLevel = 25000.0F;
                PinMapState vmMapState = new PinMapState(checkInPin, fitCamera);
                viewState.n(mapRepo.getMarker(vmMapState));
                checkResults();

            }
            refreshAll();

        }

    void selectFromFeatures(List<Feature> queriedFeatures,LatLng newPlace) {
        PinMapState resultState = viewState.e();
        resultState.pendingFeature = null;
        boolean added = false;
        PlaceTypeMapper mapboxTypeMapper = new PlaceTypeMapper();
        for (Feature feature: queriedFeatures) {

            JsonObject properties = feature.properties();
            String type = feature.geometry().type();
            if(type.equals("Point") | type.equals("LineString")) {

                String name = null;

                Pin.PLACE_TYPE placeType = Pin.PLACE_TYPE.OTHER;
                if(properties.has("type")){
                    String value = properties.get("type").getAsString();
                    placeType = mapboxTypeMapper.typeFromOsmValue(value);
                } else if(properties.has("maki")) {
                    String value = properties.get("maki").getAsString();
                    placeType = mapboxTypeMapper.typeFromOsmValue(value);
                }

                if(properties.has("name_en")) {
                    name = properties.get("name_en").getAsString();
                } else if(properties.has("name")) {
                    name = properties.get("name").getAsString();
                }

                // outside country mode, skip the trip's own place and countries
                if(name!=null)
                    if(viewState.e().countryMode ||
                            !(StringUtils.matches(name,pin.name) | placeType.equals(Pin.PLACE_TYPE.COUNTRY))
                    )
                    {

                    String wikiData = "";

                    if(properties.has("wikidata")) wikiData = properties.get("wikidata").getAsString();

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

    private boolean isSameFeature(Feature feature1,Feature feature2) {
        Pin pin1 = new Pin(feature1);
        return pin1.isEquals(feature2, zoomLevel);

    }

    void clearSelection(){

        PinMapState resultState = viewState.e();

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

        viewState.n(resultState);
    }

    void removePinFromTrip() {
        pinRepo.removePin(new Pin(viewState.e().getSelectedFeature()));
        refreshAll();
        selectFeature(viewState.e().getSelectedFeature());
    }

    void markPlanned() {
        pinRepo.moveItem(new Pin(viewState.e().getSelectedFeature()), pin,viewState.e().placeId);
        refreshAll();
        selectFeature(viewState.e().getSelectedFeature());

    }

    void markDone() {
        pinRepo.updateSlot(new Pin(viewState.e().getSelectedFeature()), pin,viewState.e().placeId);
        refreshAll();
        selectFeature(viewState.e().getSelectedFeature());
    }

    void setVisitState(int visitState) {
        pinRepo.updateRange(new Pin(viewState.e().getSelectedFeature()), pin,viewState.e().placeId,visitState);
        refreshAll();
        selectFeature(viewState.e().getSelectedFeature());
    }

    void requestRoute(com.mapbox.api.directions.v5.f_2 build) {
        PinMapState resultState = viewState.e();
        resultState.routeResult = new State<>(1);
        viewState.n(resultState);
        build.m(new th.d_2<t1_2>() {
            @Override
            public void a(th.b_2<t1_2> call, Throwable t) {
                resultState.routeResult = new State<>(t);
                viewState.n(resultState);
            }

            @Override
            public void b(th.b_2<t1_2> call, t_2<t1_2> response) {

                if(response.a() == null) {
                    resultState.routeResult = new State<> (3);
                    viewState.n(resultState);
                    return;
                }

                if (response.a().f().size() < 1) {
                    resultState.routeResult = new State<> (3);
                    viewState.n(resultState);
                    return;
                }
                u1_2 currentRoute = response.a().f().get(0);
                resultState.routeResult = new State<> (currentRoute);
                viewState.n(resultState);
                viewState.e().routeLoading = false;
            }
        });
    }

    List<OverviewItem> getOverviewItems() {
        return pinRepo.getItems();
    }

    void showOverview() {
        PinMapState resultState = viewState.e();
        resultState.overviewShown = true;
        mapRepo.setMapFlags(resultState.wikivoyageResults.getState() == 2,true);
        viewState.n(resultState);
    }

    void showOverviewItems(List<OverviewItem> items) {
        pinRepo.saveItems(items);
        refreshPins();
    }

    void hideOverview() {
        PinMapState resultState = viewState.e();
        resultState.overviewShown = false;
        mapRepo.setMapFlags(resultState.wikivoyageResults.getState() == 2,false);
        viewState.n(resultState);
    }

    public void setFilters(String filterType,String query) {
        PinMapState resultState = viewState.e();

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
        viewState.n(resultState);
        loadPins();
    }
}
