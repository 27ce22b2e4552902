/*
 * Pairs two independently tracked load states, one for the main category list and one for the
 * second overview. Both are created up front, so neither is ever null.
 */
package places;

import com.welvono.pinyourtrip.data.models.State;

import app.pintype.PlaceCategoryBuilder;

public class PlacesViewState {

    public State<PlaceCategoryBuilder> placesState;
    public State<PlaceCategoryBuilder> detailsState;

    public PlacesViewState()
    {
        placesState = new State<>();
        detailsState = new State<>();
    }

}
