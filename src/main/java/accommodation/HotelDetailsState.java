/*
 * Holds the three parts of a hotel's details: photos, room offers and a location pair. Each part
 * starts as a fresh State and is tracked on its own.
 */
package accommodation;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.State;

import java.util.List;

import util.Pair;

public class HotelDetailsState {

    public State<List<String>> photos;

    public State<List<HotelOffer>> rooms;

    public State<Pair<String, LatLng>> location;

    HotelDetailsState() {
        photos = new State<>();
        rooms = new State<>();
        location = new State<>();
    }
}
