/*
 * Pairs the guide load State, which starts as a default State, with the POI pin's sitelink, copied
 * once at construction.
 */
package peltero;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

public class PelteRoState {

    public State<WikivoyagePin> state = new State<>();
    private String sitelink;

    public PelteRoState(Pin pin) {
        sitelink = pin.sitelink;
    }

    public String getSitelink() {
        return sitelink;
    }
}
