/*
 * Holds one place type with its pin count, a representative pin and a State for that pin's image,
 * and orders categories for display by a fixed per-type rank.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import java.util.HashMap;
import java.util.Map;

import app.model.details.PinImage;

public class PlaceCategory implements Comparable<PlaceCategory> {
    /**
     * Each instance fills its own rank map; types not listed, such as SLEEP or TRANSPORT, have no
     * rank.
     */
    private final Map<Pin.PLACE_TYPE, Integer> ranks = new HashMap<>();
    public Pin.PLACE_TYPE type;
    public int count;
    public Pin pin;
    public State<PinImage> state;

    PlaceCategory(Pin.PLACE_TYPE type, int count, Pin pin) {
        this.type = type;
        this.count = count;
        this.pin = pin;
        this.state = new State<>();
        initRanks();
    }

    private void initRanks() {
        ranks.put(Pin.PLACE_TYPE.SIGHT, 11);
        ranks.put(Pin.PLACE_TYPE.TOP, 10);
        ranks.put(Pin.PLACE_TYPE.EAT, 9);
        ranks.put(Pin.PLACE_TYPE.DRINK, 8);
        ranks.put(Pin.PLACE_TYPE.BUY, 7);
        ranks.put(Pin.PLACE_TYPE.OTHER, 5);
        ranks.put(Pin.PLACE_TYPE.UNKNOWN, 4);
        ranks.put(Pin.PLACE_TYPE.NEARBY, 3);
    }

    // Higher rank first; two unranked types are ordered by descending count,
    // otherwise an unranked type counts as rank 6.
    @Override
    public int compareTo(PlaceCategory o) {
        // For example SIGHT (11) before EAT (9); an unranked type (6) falls between BUY (7) and
        // OTHER (5); two unranked types with counts 4 and 9 put the 9 first.
        Integer thisRank = ranks.get(type);
        Integer otherRank = ranks.get(o.type);
        if (thisRank == null && otherRank == null)
            return Integer.compare(o.count, count);
        else {
            if (thisRank == null)
                thisRank = 6;
            if (otherRank == null)
                otherRank = 6;
            return Integer.compare(otherRank, thisRank);
        }
    }

    void increment() {
        count++;
    }

    void setPin(Pin pin) {
        this.pin = pin;
    }
}
