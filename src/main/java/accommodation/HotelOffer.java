/*
 * Turns one booking entry of a JSON response into a flat offer record. The required top-level
 * fields are read first. The availability and amenity flags then come from the nested options
 * object.
 */
package accommodation;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelOffer {
    boolean requiresDeposit;
    boolean isRefundable;
    boolean hasBreakfast;
    boolean hasFreeWifi;
    boolean allowsSmoking;
    String description;
    String bookingUrl;
    String agencyName;
    String hotelName;
    int totalPrice;
    int roomsAvailable;
    boolean cardRequired;

    public HotelOffer(JSONObject jsonBooking, String checkInDate) throws JSONException {
        bookingUrl = jsonBooking.getString("fullBookingURL").replace("http://", "https://");
        totalPrice = jsonBooking.getInt("total");
        description = jsonBooking.getString("desc");
        agencyName = jsonBooking.getString("agencyName");

        // getJSONObject throws if options itself is absent. The opt getters below yield 0 or false
        // for keys missing inside it.
        JSONObject bookingOptions = jsonBooking.getJSONObject("options");
        roomsAvailable = bookingOptions.optInt("available");
        hasBreakfast = bookingOptions.optBoolean("breakfast");
        requiresDeposit = bookingOptions.optBoolean("deposit");
        isRefundable = bookingOptions.optBoolean("refundable");
        cardRequired = bookingOptions.optBoolean("cardRequired");
        allowsSmoking = bookingOptions.optBoolean("smoking");
        hasFreeWifi = bookingOptions.optBoolean("freeWifi");
        hotelName = checkInDate;
    }
}
