package directions;

import java.time.Duration;
import java.time.LocalTime;

/**
 * One step of a route: a walk, or a ride on one transit line between two stops. Transit fields
 * stay at their defaults for walks.
 */
public class Step {
    public enum TravelMode {
        WALKING,
        BUS,
        TRAIN,
        FERRY,
        CABLE_CAR,
        OTHER
    }

    public TravelMode mode = TravelMode.OTHER;
    public long distanceMeters;
    public Duration duration = Duration.ZERO;
    public LocalTime departureTime;
    public LocalTime arrivalTime;
    public String departureStop = "";
    public String arrivalStop = "";
    public String headsign = "";
    public int numStops;
    public String lineName = "";
    public String lineShortName = "";
    public String lineColor = "";
    public String lineTextColor = "";
    public String vehicleName = "";
    public String travelTime = "";
}
