/*
 * On each subscription, runs the same country-limited sitelink search as the bounds loader and
 * hands the results to PlaceNameCallback, which emits only the id.
 */
package app.destination;

import com.welvono.pinyourtrip.data.models.Pin;

import util.StringUtils;

import network.ParsedRequest;

import org.json.JSONArray;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

class PlaceNameLoader implements ObservableOnSubscribe<String> {

  final PlaceBoundsRepository repository;
  final Pin pin;
  final String countryCode;

  @Override
  public void subscribe(final ObservableEmitter<String> emitter) {
    String keyWord = "nominatimBoundingBox";
    // The query string is identical to the bounds loader's: parenthesized text is stripped,
    // results are filtered by country code and capped at 50.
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
            new PlaceNameCallback(this, emitter));

    // Emission happens only in the callback.
    repository.api.submit(parsedRequest);
  }

  PlaceNameLoader(PlaceBoundsRepository placeBoundsRepository,
      Pin pPin, String pCountryCode) {
    repository = placeBoundsRepository;
    pin = pPin;
    countryCode = pCountryCode;
  }
}
