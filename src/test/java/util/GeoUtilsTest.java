/*
 * Checks that sortByValue gives back a map whose keys iterate from the highest value to the
 * lowest.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class GeoUtilsTest {

    @Test
    public void sortByValuePutsHighestFirst() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("a", 1);
        counts.put("b", 3);
        counts.put("c", 2);
        // Counts 1, 3 and 2 for a, b and c give the key order b, c, a.
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(GeoUtils.sortByValue(counts).keySet()));
    }
}
