/*
 * Holds one snapshot of the guide screen: whether the pin was set, the guide's load state, the
 * header image state and one image state for each day name.
 */
package app.guide3;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import java.util.HashMap;
import java.util.Map;

import app.model.details.PinImage;

public class WikiState {
    public boolean pinSet;

    public State<WikiGuide> guideState;

    public State<PinImage> hoursState;
    public Map<String, State<PinImage>> hoursByDay;

    WikiState(Pin pin) {
        pinSet = pin.isSet;
        guideState = new State<>();
        hoursState = new State<>();
        hoursByDay = new HashMap<>();
    }
}
