/*
 * Checks toFlagNames: set bits are named in table order and joined by "|", while the full mask and
 * zero get the names ALL and NONE.
 */
package flags;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FeatureFlagsTest {

    @Test
    public void namesTheSetBitsInTableOrder() {
        assertEquals("REST|API_CALLS|LIFECYCLE", FeatureFlags.toFlagNames(1L | 4L | 16L));
    }

    @Test
    public void allAndNoneHaveTheirOwnNames() {
        assertEquals("ALL", FeatureFlags.toFlagNames(268435455L));
        assertEquals("NONE", FeatureFlags.toFlagNames(0L));
    }
}
