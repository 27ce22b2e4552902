/*
 * Runs one Nominatim search for a pin's sitelink on each subscription, limited to the given
 * country code and 50 results. It hands the JSON array to PinBoundsCallback, which filters the
 * results and emits the bounds.
 */
package app.destination;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONArray;

import util.StringUtils;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.Pair;

class PinBoundsLoader implements ObservableOnSubscribe<Pair<String, LatLngBounds>> {

  final PlaceBoundsRepository repository;
  final Pin pin;
  final String countryCode;

  @Override
  public void subscribe(final ObservableEmitter<Pair<String, LatLngBounds>> emitter) {
    String keyWord = "nominatimBoundingBox";
    // Parenthesized parts are stripped non-greedily before encoding, so "A (x) B (y)" becomes "A
    // B " and each pair is removed separately.
    String endPoint =
        "https://nominatim.openstreetmap.org/search"
            + "?email=owner@mail"
            + ".example&q="
            + StringUtils.urlEncode(pin.sitelink.replaceAll("\\(.*?\\)", ""))
            + "&countrycodes="
            + countryCode
            + "&format=json&limit=50";
    ParsedRequest.Builder<JSONArray> parsedRequest =
        new ParsedRequest.Builder<>(endPoint, keyWord, JSONArray.class,
            new PinBoundsCallback(this, emitter));
    // Nothing is emitted here, because the emitter is completed or failed only from the callback.
    repository.api.submit(parsedRequest);
  }

  PinBoundsLoader(PlaceBoundsRepository repository, Pin pin, String countryCode) {
    this.repository = repository;
    this.pin = pin;
    this.countryCode = countryCode;
  }
}
