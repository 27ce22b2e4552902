package directions;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Route {

    public LatLng origin;
    public LatLng destination;
    public LocalTime departureTime;
    public LocalTime arrivalTime;
    public long distanceMeters;
    /**
     * Non-null defaults let callers read strings, collections, duration and fare without null
     * checks when the response lacks them; the two times still default to null.
     */
    public String copyrights = "";
    public String currency = "";
    public Map<String, String> agencyLinks = new HashMap<>();
    public List<Step> steps = new ArrayList<>();
    public Duration duration = Duration.ZERO;
    public BigDecimal fare = BigDecimal.ZERO;

    private Route(){

    }

    /**
     * Joins one anchor per agency with newlines and no trailing separator, in the map's iteration
     * order; an empty map gives an empty string.
     */
    public String buildAgencyLinksHtml(){
        StringBuilder builder = new StringBuilder();
        String separator = "";    // On the first iteration there is no delimiter

        for (Map.Entry<String,String> entry: agencyLinks.entrySet()){
            builder.append(separator);
            builder.append("<a href=\"");
            builder.append(entry.getValue());
            builder.append("\">");
            builder.append(entry.getKey());
            builder.append("</a>");
            separator = "\n";
        }
        return builder.toString();
    }

    public Route(LatLng origin, LatLng destination){
        this(); // make sure its properties are initialized
        this.origin = origin;
        this.destination = destination;
    }



}
