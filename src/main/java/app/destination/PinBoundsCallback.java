/*
 * Turns one Nominatim search result into a single (id, bounds) pair for a pin, pushes it to the
 * RxJava emitter and completes. The results are first narrowed by distance to the pin, and then
 * the largest qualifying box is picked through the repository. For NP pins, a fallback takes the
 * first nearby entry the mapper classifies as NP. Any box still missing, or an NP box that is too
 * small, becomes a fixed box around the pin.
 */
package app.destination;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;

import app.pintype.PlaceTypeMapper;

import network.ParsedRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;

import util.Pair;

class PinBoundsCallback implements ParsedRequest.Callback<JSONArray> {

  final PinBoundsLoader loader;
  final ObservableEmitter<Pair<String, LatLngBounds>> emitter;

  @Override
  public void onSuccess(JSONArray response) {
    List<JSONObject> filteredList = loader.repository
        .filterNearby(response, loader.pin);
    Pair<String, LatLngBounds> largestBounds =
        loader.repository.pickLargestBounds(filteredList, loader.pin);
    // The NP fallback runs only when pickLargestBounds found nothing, and it keeps the first
    // NP-typed entry in response order.
    if (loader.pin.getType()
        .equals(Pin.PLACE_TYPE.NP) & largestBounds == null) {
      PlaceTypeMapper mapper = new PlaceTypeMapper();
      for (JSONObject object : filteredList) {
        try {
          // This id is the bare osm_id string, e.g. "123", and not the type-prefixed form such as
          // "R123" that pickLargestBounds builds.
          String id = object.getString("osm_id");
          Pin.PLACE_TYPE type =
              mapper.typeFromOsmValue(object.getString("type"));
          if (type.equals(Pin.PLACE_TYPE.NP)) {
            JSONArray bounds = object.getJSONArray("boundingbox");
            // Nominatim's boundingbox holds south, north, west and east as strings, so indices 0
            // and 2 form the south-west corner and 1 and 3 the north-east corner.
            LatLng sw = new LatLng(Double.parseDouble(bounds.getString(0)),
                Double.parseDouble(bounds.getString(2)));
            LatLng ne = new LatLng(Double.parseDouble(bounds.getString(1)),
                Double.parseDouble(bounds.getString(3)));
            largestBounds = new Pair<>(id, new LatLngBounds.Builder().include(sw)
                .include(ne)
                .build());
            break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // With no box at all, the id is empty and the bounds are a 0.6 by 0.6 degree square centred on
    // the pin.
    if (largestBounds == null) {
      largestBounds = new Pair<>("",
          PlaceBoundsRepository.boundsAround(loader.pin.position));
    } else {
      // An NP box whose getLatitudeSpan() times getLongitudeSpan() product is 0.09 or less (e.g. 0.3 by 0.3) is replaced by the
      // box around the pin. The id is kept.
      if (loader.pin.getType()
          .equals(Pin.PLACE_TYPE.NP) && largestBounds.second.getLatitudeSpan()
          * largestBounds.second.getLongitudeSpan() <= 0.09) {
        largestBounds = new Pair<>(largestBounds.first,
            PlaceBoundsRepository.boundsAround(loader.pin.position));
      }
    }
    emitter.onNext(largestBounds);
    emitter.onComplete();
  }

  @Override
  public void onError(String e) {
    // Request failures reach subscribers as an error that carries the message text.
    emitter.onError(new Throwable(e));
  }

  PinBoundsCallback(PinBoundsLoader pPinBoundsLoader,
      ObservableEmitter<Pair<String, LatLngBounds>> pEmitter) {
    loader = pPinBoundsLoader;
    emitter = pEmitter;
  }
}
