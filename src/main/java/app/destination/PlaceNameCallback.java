/*
 * Emits the id of the largest nearby box that the repository picks for the pin, or an empty string
 * when none qualifies, then completes. Request errors become an emitter error.
 */
package app.destination;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import network.ParsedRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;

import util.Pair;

class PlaceNameCallback implements ParsedRequest.Callback<JSONArray> {

  final PlaceNameLoader loader;
  final ObservableEmitter<String> emitter;

  @Override
  public void onSuccess(JSONArray response) {
    List<JSONObject> filteredList = loader.repository
        .filterNearby(response, loader.pin);
    Pair<String, LatLngBounds> largestBounds =
        loader.repository.pickLargestBounds(filteredList,
            loader.pin);
    // Unlike the bounds callback there is no NP fallback here, so an NP pin without a qualifying
    // box yields "".
    if (largestBounds == null) {
      emitter.onNext("");
    } else {
      emitter.onNext(largestBounds.first);
    }
    emitter.onComplete();
  }

  @Override
  public void onError(String e) {
    emitter.onError(new Throwable(e));
  }

  PlaceNameCallback(PlaceNameLoader pPlaceNameLoader, ObservableEmitter<String> pEmitter) {
    loader = pPlaceNameLoader;
    emitter = pEmitter;
  }
}
