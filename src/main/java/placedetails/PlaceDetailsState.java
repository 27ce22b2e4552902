/*
 * Holds one screen's state: three separately loaded data states, whether the pin is pinned, and
 * its pin ids. copyStatesTo moves the three loaded states by reference into another state, so a
 * pin change keeps what was already loaded, and it returns that destination for chaining.
 */
package placedetails;

import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.List;

import app.model.details.PinImage;

public class PlaceDetailsState {
    public State<PinImage> detailsState;
    public State<WikivoyagePin> pelteRoState;
    public State<WikiGuide> guideState;
    public boolean pinned;

    public List<Integer> pinIds;

    public PlaceDetailsState(List<Integer> pinIds, boolean pinned) {
        this.pinIds = pinIds;
        this.pinned = pinned;

        detailsState = new State<>();
        pelteRoState = new State<>();
        guideState = new State<>();
    }

    public PlaceDetailsState copyStatesTo(PlaceDetailsState destination) {
        destination.detailsState = detailsState;
        destination.pelteRoState = pelteRoState;
        destination.guideState = guideState;
        return destination;
    }
}
