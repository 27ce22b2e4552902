package util;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Distances between coordinates, rounding, and ordering a map by its values.
 */
public final class GeoUtils {

    private GeoUtils() {
    }

    /** Distance in metres. */
    public static double distance(LatLng from, LatLng to) {
        return from.distanceTo(to);
    }

    public static double distanceMeters(LatLng from, LatLng to) {
        return distance(from, to);
    }

    public static double distanceBetween(LatLng from, LatLng to) {
        return distance(from, to);
    }

    /** Rounds half up to the given number of decimal places: round(2.345, 2) gives 2.35. */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A copy ordered by value, highest first. Entries with equal values keep their order.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, (e1, e2) -> e2.getValue().compareTo(e1.getValue()));
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
