/*
 * Holds the mutable state of one pin map screen: which place and mode it shows, filters, camera
 * target, three result holders (wikivoyage pins, overview, route) and the current selection. A
 * view model edits one instance in place and republishes it, so every reader shares the same
 * object. The selection part works as a small protocol: setSelection compares the new feature with
 * the previous one and records in changed whether it differs, consumeChanged reads and clears that
 * flag once, and reset drops the selection without touching filters, results or camera.
 */
package app.map;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public class PinMapState {

    String name;
    public int placeId;
    boolean countryMode;
    boolean overviewShown;
    public boolean fromBounds;
    private Feature selectedFeature;
    public boolean fitCamera;
    boolean needsRefresh;
    int mode;
    public List<String> categories;
    List<Pin.PLACE_TYPE> placeTypes;
    String query;
    FeatureCollection pins;
    State<FeatureCollection> wikivoyageResults;
    State<FeatureCollection> overviewResults;
    State<DirectionsRoute> routeResult;
    LatLng center;
    double zoom;
    LatLngBounds bounds;
    public boolean ready;
    boolean routeLoading;
    boolean pendingReload;
    String lastQuery;
    /**
     * 0 means nothing selected; the view model passes 1 for a trip pin, 2 for an overview pin and
     * 3 for a wikivoyage or temporary pin.
     */
    private int selectionType;
    /**
     * Set only by setSelection; cleared by consumeChanged or reset.
     */
    private AtomicBoolean changed;

    /**
     * A temporary marker that was selected but not found among the loaded features; the view model
     * sets and clears it.
     */
    Feature pendingFeature;
    /**
     * "Add" or "Delete" as chosen in setSelection for types 1 and 3, empty after reset.
     */
    String action;

    /**
     * Every public constructor chains here, so all lists and State holders start non-null; bounds
     * stays null unless the bounds constructor sets it.
     */
    private PinMapState() {
        name = "";
        placeId = 0;
        countryMode = false;
        overviewShown = false;
        fromBounds = false;
        selectedFeature = null;
        fitCamera = false;
        needsRefresh= true;
        mode = 0;
        categories = new ArrayList<>();
        placeTypes = new ArrayList<>();
        query = "";
        pins = FeatureCollection.fromFeatures(new ArrayList<>());
        center = new LatLng(0,0);
        zoom = 0;
        ready = false;
        pendingReload = false;
        lastQuery = "";
        selectionType = 0;
        changed = new AtomicBoolean();
        wikivoyageResults = new State<>();
        overviewResults = new State<>();
        routeResult = new State<>();
        action = "";
    }

    /**
     * Because changed is cleared too, a consumeChanged call right after reset returns false.
     */
    public void reset() {
        changed.set(false);
        selectionType = 0;
        selectedFeature = null;
        pendingFeature = null;
        action = "";
    }

    /**
     * The argument is stored as the display name, while the query field itself is emptied;
     * categories are left as they are.
     */
    public void clearFilters(String query) {
        this.name = query;
        placeTypes = new ArrayList<>();
        this.query = "";
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void configure(String categoryName, List<String> categories, int placeId) {

        name = categoryName;
        this.placeId = placeId;
        this.categories = categories;
        needsRefresh = true;
    }

    /**
     * getAndSet returns the old value and clears the flag, so two calls after one change yield
     * true and then false.
     */
    public boolean consumeChanged() {
        if (changed.get()) return changed.getAndSet(false);
        else return false;
    }

    /**
     * Takes only the categories list, shared by reference, from the other state; returns this so
     * the caller can pass it straight to setValue.
     */
    public PinMapState copyFrom(PinMapState marker) {
        needsRefresh = true;
        categories = marker.categories;
        return this;
    }

    /**
     * Two overview selections (type 2) count as changed only when their numeric "id" differs, e.g.
     * 5 then 5 gives false and 5 then 7 gives true; types 1 and 3 compare "name"; a type switch or
     * no earlier selection always counts as changed.
     */
    public void setSelection(Feature feature, int type) {

        if (selectedFeature != null) {

            if (selectionType == 2 && type == 2) {
                changed.set(selectedFeature.getNumberProperty("id").longValue() != feature.getNumberProperty("id").longValue());
            } else if ((selectionType == 3 && type ==3)
                    |(selectionType == 1 && type == 1)) {
                changed.set(!selectedFeature.getStringProperty("name")
                        .equals(feature.getStringProperty("name")));
            } else changed.set(true);
        } else changed.set(true);

        // Type 2 keeps whatever action was set before.
        if(type == 1 | type == 3) {

            boolean wikivoyage = feature.getStringProperty("markerType").equals("WikivoyagePin");
            boolean named = feature.getStringProperty("markerType").equals("TemporaryMarker");
            // A wikivoyage or temporary marker can be added; any other markerType, such as
            // CityPin, offers deletion.
            if(named | wikivoyage) action = "Add";
            else action = "Delete";
        }

        this.selectionType = type;
        this.selectedFeature = feature;
    }

    /**
     * Replaces only the selected feature; selectionType, changed and action keep their values.
     */
    public void setTemporaryPin(Pin pin, boolean fitCamera) {


        selectedFeature = pin.toFeature("TemporaryMarker");
        this.fitCamera = fitCamera;
    }

    public PinMapState(String viewLabel) {
        this();
        this.countryMode = false;
        this.name = viewLabel;
    }

    /**
     * Country mode with a temporary marker preselected, as used when opening a country pin.
     */
    public PinMapState(Pin pin, boolean fitCamera) {

        this();
        this.countryMode = true;
        selectedFeature = pin.toFeature("TemporaryMarker");
        this.fitCamera = fitCamera;
    }

    public PinMapState(String locationName, LatLngBounds bounds, boolean countryMode) {

        this();

        this.name = locationName;
        this.fromBounds = true;
        this.countryMode = countryMode;
        this.center = bounds.getCenter();
        this.bounds = bounds;
        // The camera starts at the middle of the bounds with a fixed zoom of 8.
        this.zoom = 8.0;
        this.fitCamera = false;
        // Only country mode sets placeId to 1; otherwise it stays 0 from the defaults.
        if(countryMode) this.placeId = 1;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public Feature getSelectedFeature() {
        return selectedFeature;
    }
}
