/*
 * Checks clampInt with arguments (min, max, value): 5 stays 5, -3 is raised to 0, and 12 is
 * lowered to 10.
 */
package concurrent.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConcurrentUtilsTest {

    @Test
    public void clampKeepsTheValueWithinItsBounds() {
        assertEquals(5, ConcurrentUtils.clampInt(0, 10, 5));
        assertEquals(0, ConcurrentUtils.clampInt(0, 10, -3));
        assertEquals(10, ConcurrentUtils.clampInt(0, 10, 12));
    }
}
