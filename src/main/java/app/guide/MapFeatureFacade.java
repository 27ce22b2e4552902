/*
 * Gives map code one entry point: feature collections and pin view states come from the
 * TripOverviewPresenter, while trip settings and display flags go through the TripManager. Each
 * method is a single forwarding call that returns the collaborator's result unchanged, and the
 * class keeps no state beyond the references set in its constructor.
 */
package app.guide;

import com.mapbox.geojson.FeatureCollection;
import com.welvono.pinyourtrip.data.models.Pin;

import app.hotels.WikidataEnricher;

import app.guide2.WikivoyageRepository;

import app.map.PinMapState;

import app.search.SearchService;

import app.trip.TripManager;
import app.trip.TripOverviewPresenter;

import directions.DirectionsFetcher;

import settings.AppSettings;

public class MapFeatureFacade {
    private SearchService mapStore;
    private TripOverviewPresenter tripStore;

   private WikidataEnricher syncService;
    private WikivoyageRepository pinService;
    private TripManager routeService;
    private DirectionsFetcher cacheStore;

    /**
     * Callers must pass collaborators in this parameter order, which differs from the order in
     * which the fields are declared.
     */
    public MapFeatureFacade(
            TripManager routeService,
            TripOverviewPresenter tripStore,
            WikivoyageRepository pinService,
            WikidataEnricher syncService,
            SearchService mapStore,
            DirectionsFetcher cacheStore){
        this.mapStore = mapStore;
        this.tripStore = tripStore;
        this.syncService=syncService;
        this.pinService = pinService;
        this.routeService = routeService;
        this.cacheStore= cacheStore;
    }

    /**
     * Passes the state to setDestinationSheetTitle and returns the state it gives back;
     * getLastMarker reads getPlacesViewState.
     */
    public PinMapState getMarker(PinMapState item) {
       return  tripStore.setDestinationSheetTitle(item);
    }

    /**
     * Builds the state through createCityPinDetails, passing the pin and the int city key
     * unchanged.
     */
    public PinMapState getPinMarker(Pin pin, int cityNode) {
       return  tripStore.createCityPinDetails(pin, cityNode);
    }


    /**
     * Takes the same index pair as getFeatures but yields city pin features rather than city
     * transport features; no range check happens here.
     */
    public FeatureCollection getFeaturesForRange(int startIndex, int endIndex) {
        return  tripStore.buildCityPinFeatures(  startIndex,   endIndex);
    }

    public FeatureCollection getFeatures(int startIndex, int endIndex) {
        return tripStore.buildCityTransportFeatures(startIndex, endIndex);
    }

    /**
     * Country-level counterpart to getFeaturesForRange, so it takes no range.
     */
    public FeatureCollection getAllFeatures() {
        return tripStore.buildCountryPinFeatures();
    }

    public FeatureCollection getRouteFeatures() {
        return  tripStore.buildCountryTransportFeatures();
    }

    public PinMapState getLastMarker() {
        return  tripStore.getPlacesViewState();
    }

    /**
     * Settings come from the TripManager, not from the presenter that serves the other reads.
     */
    public AppSettings getTripCache() {
        return routeService.getSettings();
    }

    /**
     * Forwards to setCityPinColor with pinName as the third argument and returns nothing.
     */
    public void updatePinLabel(Pin pin, Pin cityNode, String pinName ) {
        tripStore.setCityPinColor(pin, cityNode, pinName);
    }

    public void updatePin(Pin pin, String pinName) {
        tripStore.setCountryPinColor(pin, pinName);
    }

    /**
     * The flags keep their order: isEnabled goes first and displayPins second.
     */
    public void setMapFlags(  boolean isEnabled,   boolean displayPins) {
        routeService.setDisplayOptions(isEnabled, displayPins);
    }
}
