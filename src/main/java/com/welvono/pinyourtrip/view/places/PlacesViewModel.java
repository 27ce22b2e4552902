/*
 * Holds the state of a places screen: bottom sheet offsets, a city state, place types, and the
 * list of PlaceDraft items with an image state for each place. The lookups by wikidata search that
 * list from the start and act only once placesState is in state 2, the state in which its result
 * is read.
 */
package com.welvono.pinyourtrip.view.places;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;
import java.util.List;

import app.model.details.PinImage;
import app.pintype.PlaceCategoryBuilder;
import placedetails.PlaceDraft;

public class PlacesViewModel {
    boolean isCountry;
    List<Integer> keys = new ArrayList<>();
    boolean isLoaded;

    public float minSheetOffset = 0;
    public float maxSheetOffset = 1;
    public float sheetOffset;

    public State<PlaceCategoryBuilder> cityState = new State<>();
    public List<Pin.PLACE_TYPE> placeTypes = new ArrayList<>();
    public State<List<PlaceDraft>> placesState = new State<>();

    public PlacesViewModel() {
    }

    public PlacesViewModel(boolean isCountry, List<Integer> keys) {
        this();
        this.isCountry = isCountry;
        this.keys = keys;
    }

    /**
     * Shares keys with the other model instead of copying the list; the states and offsets are not
     * taken over.
     */
    public PlacesViewModel copyFrom(PlacesViewModel model) {
        this.isCountry = model.isCountry;
        this.keys = model.keys;
        return this;
    }

    public void setPlaces(List<PlaceDraft> places) {
        placesState.setResult(places);
    }

    public List<Pin> getPlaces() {
        if (placesState.getState() == 2) {
            List<Pin> pins = new ArrayList<>();
            for (PlaceDraft poi : placesState.getResult()) {
                pins.add(poi.pin);
            }
            return pins;
        } else {
            return new ArrayList<>();
        }
    }

    public State<PinImage> getPlaceState(String wikidata) {
        if (placesState.getState() == 2) {
            for (PlaceDraft poi : placesState.getResult()) {
                if (poi.pin.wikidata.equals(wikidata)) {
                    return poi.pinState;
                }
            }
        }
        // A place that isn't found, or a list not yet in state 2, reports state 0, and
        // PlacesAdapter responds to that state by calling loadPlace.
        return new State<>(0);
    }

    /**
     * Updates only the first PlaceDraft with that wikidata, and does nothing when none matches or
     * the list isn't in state 2.
     */
    public void setPlaceState(String wikidata, State<PinImage> state) {
        if (placesState.getState() == 2) {
            for (PlaceDraft poi : placesState.getResult()) {
                if (poi.pin.wikidata.equals(wikidata)) {
                    poi.pinState = state;
                    return;
                }
            }
        }
    }
}
