/*
 * Holds one hotel's data for list display, built either with default values or from a JSON object
 * plus a city name. Parsing throws JSONException when any required key is missing; the first rooms
 * entry is the only optional part.
 */
package accommodation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelSummary {
  public int roomCount = 0;
  public double guestScore = 0;
  public String hotelId = "";
  public String name = "";
  public String groupName = "";
  public int popularity = 0;
  public com.mapbox.mapboxsdk.geometry.LatLng location = new LatLng(0.0, 0.0);
  public int stars = 0;
  public double distance = 0.0;
  public List<Integer> amenities = new ArrayList<>();
  public double averagePrice = 0.0;

  public HotelSummary() {}

  public HotelSummary(JSONObject json, String city) throws JSONException {
    groupName = city;
    // The JSON score is divided by ten, so for example 85 becomes 8.5.
    guestScore = json.getDouble("guestScore") / 10.0;
    // The numeric id is read as a long and kept as text, so 12345 becomes "12345".
    hotelId = String.valueOf(json.getLong("id"));
    name = json.getString("name");
    popularity = json.getInt("popularity");
    JSONObject locationJson = json.getJSONObject("location");
    location =
        new com.mapbox.mapboxsdk.geometry.LatLng(
            locationJson.getDouble("lat"), locationJson.getDouble("lon"));
    stars = json.getInt("stars");
    distance = json.getDouble("distance");

    amenities = new ArrayList<>();
    JSONArray amenitiesJsonArray = json.getJSONArray("amenities");
    for (int j = 0; j < amenitiesJsonArray.length(); j++) {
      amenities.add(amenitiesJsonArray.getInt(j));
    }

    roomCount = 0;
    // The rooms array itself must exist, but if it is empty roomCount stays 0.
    JSONObject room = json.getJSONArray("rooms").optJSONObject(0);
    if (room != null) {
      roomCount = room.getInt("total");
    }
  }
}
