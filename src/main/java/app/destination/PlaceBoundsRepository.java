/*
 * Loads map bounds for pins from Nominatim search results, as RxJava observables of (id, bounds)
 * pairs or of the id alone. Country pins are searched by name, and the box of one chosen result is
 * used directly. Other pins go through the loader and callback classes, which call back into
 * filterNearby and then pickLargestBounds on this instance, in that order. All requests go out
 * through the shared api field.
 */
package app.destination;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;

import util.StringUtils;

import network.ImageLoader;
import network.ParsedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.Pair;

public class PlaceBoundsRepository {

  ImageLoader api;

  public PlaceBoundsRepository(ImageLoader ivApi) {
    api = ivApi;
  }

  /**
   * @return bounds reaching 0.3 degrees from the location in every direction
   */
  public static LatLngBounds boundsAround(LatLng location) {
    // The offsets are in degrees, so the box is 0.6 by 0.6 with a span product of 0.36, which is
    // above the 0.09 limit that the bounds callback checks.
    LatLng sw = new LatLng(location.getLatitude() - 0.3, location.getLongitude() - 0.3);
    LatLng ne = new LatLng(location.getLatitude() + 0.3, location.getLongitude() + 0.3);

    return new LatLngBounds.Builder()
        .include(sw)
        .include(ne)
        .build();
  }

  /**
   * Keeps administrative boundaries and places, then returns the entry whose getLatitudeSpan() times getLongitudeSpan() product
   * is largest. Returns null when no entry qualifies.
   */
  final Pair<String, LatLngBounds> pickLargestBounds(List<JSONObject> list, Pin pin) {
    // Keyed by the type-prefixed id, so an OSM object that appears twice keeps only its last box.
    Map<String, LatLngBounds> map = new HashMap<>();
    for (JSONObject place : list) {
      // A malformed entry is skipped without stopping the loop.
      try {
        boolean sameType = place.getString("class").equals("boundary")
            && place.getString("type").equals("administrative");
        // Entries with class "place" qualify whatever their type, and boundary entries qualify
        // only when their type is "administrative".
        if (sameType | place.getString("class")
            .equals("place")) {
          // The first letter of osm_type is upper-cased and the osm_id appended, so "relation" and
          // 123 give "R123".
          String osmId = place.getString("osm_type")
                  .substring(0, 1)
                .toUpperCase()
              + place.getLong("osm_id");
          JSONArray bounds = place.getJSONArray("boundingbox");
          LatLng sw = new LatLng(Double.parseDouble(bounds.getString(0)),
              Double.parseDouble(bounds.getString(2)));
          LatLng ne = new LatLng(Double.parseDouble(bounds.getString(1)),
              Double.parseDouble(bounds.getString(3)));
          LatLngBounds latLngBounds = new LatLngBounds.Builder().include(sw)
              .include(ne)
              .build();
          map.put(osmId, latLngBounds);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Starting at 0 with a strict comparison means a zero-area box is never picked, and among
    // equal products the first in HashMap iteration order wins.
    double size = 0;
    Pair<String, LatLngBounds> bestFit = null;
    if (!map.isEmpty()) {
      for (Map.Entry<String, LatLngBounds> entry : map.entrySet()) {
        LatLngBounds latLngBounds = entry.getValue();
        double boxSize = latLngBounds.getLatitudeSpan() * latLngBounds.getLongitudeSpan();
        if (pin.getType()
            .equals(Pin.PLACE_TYPE.CITY)) {
          // For CITY pins, products above 3.5 are ignored: with boxes of 2.0, 4.0 and 1.0, a CITY
          // pin gets the 2.0 box and any other type gets the 4.0 box.
          if (size < boxSize && boxSize <= 3.5) {
            size = boxSize;
            bestFit = new Pair<>(entry.getKey(), latLngBounds);
          }
        } else {
          if (size < boxSize) {
            size = boxSize;
            bestFit = new Pair<>(entry.getKey(), latLngBounds);
          }
        }
      }
    }
    return bestFit;
  }

  /**
   * Keeps, in array order, the results whose lat/lon lie within a radius of the pin that depends
   * on its type, and skips entries lacking lat or lon.
   */
  final List<JSONObject> filterNearby(JSONArray latLngBounds, Pin pin) {
    List<JSONObject> filteredList = new ArrayList<>();
    for (int i = 0; i < latLngBounds.length(); i++) {
      try {
        JSONObject location = latLngBounds.getJSONObject(i);
        LatLng latLng = new LatLng(location.getDouble("lat"), location.getDouble("lon"));
        if (pin.getType()
            .equals(Pin.PLACE_TYPE.CITY)) {
          // distanceTo yields meters, so the radii are 32.5 km for CITY, 75 km for NP and 200 km
          // for every other type.
          if (pin.position.distanceTo(latLng) <= 32500) {
            filteredList.add(location);
          }
        } else if (pin.getType()
            .equals(Pin.PLACE_TYPE.NP)) {
          if (pin.position.distanceTo(latLng) <= 75000) {
            filteredList.add(location);
          }
        } else if (pin.position.distanceTo(latLng) <= 200000) {
          filteredList.add(location);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return filteredList;
  }

  /**
   * COUNTRY pins ignore the country code, while every other type searches within it.
   */
  public Observable<Pair<String, LatLngBounds>> loadBounds(Pin pin, String pCountryCode) {
    if (pin.getType()
        .equals(Pin.PLACE_TYPE.COUNTRY)) {
      return loadCountryBounds(pin);
    }
    return loadBoundsForPin(pin, pCountryCode);
  }

  private Observable<Pair<String, LatLngBounds>> loadBoundsForPin(Pin pin, String countryCode) {
    // Observable.create runs the loader on each subscription, so each subscriber triggers its own
    // request.
    return Observable.create(new PinBoundsLoader(this, pin, countryCode));
  }

  private Observable<Pair<String, LatLngBounds>> loadCountryBounds(Pin pin) {
    return Observable.create(new ObservableOnSubscribe<Pair<String, LatLngBounds>>() {
      @Override
      public void subscribe(final ObservableEmitter<Pair<String, LatLngBounds>> emitter) {
        String keyWord = "nominatimStartNewCountry";
        // Unlike the pin search, this query uses the pin's name and has no country filter or
        // result limit.
        String endPoint =
            "https://nominatim.openstreetmap.org/search?email=owner@mail"
                + ".example&q="
                + StringUtils.urlEncode(
                pin.name)
                + "&format=json";

        ParsedRequest.Builder<JSONArray> parsedRequest = new ParsedRequest.Builder<>(endPoint,
            keyWord, JSONArray.class,
            new ParsedRequest.Callback<JSONArray>() {
              @Override
              public void onSuccess(JSONArray body) {
                try {
                  JSONObject country;
                  // For this one wikidata id the second result is used, and every other country
                  // takes the first.
                  if (pin.wikidata.equals("Q142")) {
                    country = body.getJSONObject(1);
                  } else {
                    country = body.getJSONObject(0);
                  }
                  JSONArray bounds = country.getJSONArray("boundingbox");
                  // getDouble accepts the numeric strings Nominatim returns, in south, north,
                  // west, east order.
                  LatLng sw = new LatLng(bounds.getDouble(0),
                      bounds.getDouble(2));
                  LatLng ne = new LatLng(bounds.getDouble(1),
                      bounds.getDouble(3));
                  LatLngBounds latLngBounds = new LatLngBounds.Builder()
                      .include(sw)
                      .include(ne)
                      .build();
                  String osmId =
                      country.getString("osm_type")
                              .substring(0, 1)
                            .toUpperCase()
                          + country.getLong("osm_id");
                  emitter.onNext(new Pair<>(osmId, latLngBounds));
                  emitter.onComplete();
                } catch (JSONException e) {
                  // Any JSON failure, including an empty result array, is reported with this fixed
                  // message instead of the parser's.
                  emitter.onError(new Throwable("A bug is preventing this destination to"
                      + " load. Trying to fix it as soon as possible"));
                  e.printStackTrace();
                }
              }

              @Override
              public void onError(String e) {
                emitter.onError(new Throwable(e));
              }
            });
        // disableCache is applied only to this request, while the pin searches submit their
        // builders unchanged.
        api.submit(parsedRequest.disableCache());
      }
    });
  }

  public Observable<String> loadPlaceName(Pin pin, String countryCode) {
    // Runs the same search as the bounds loader but emits only the chosen id.
    return Observable.create(new PlaceNameLoader(this, pin, countryCode));
  }
}
