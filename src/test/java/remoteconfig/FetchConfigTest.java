/*
 * Checks that setting a minimum fetch interval of -1 makes the builder throw
 * IllegalArgumentException.
 */
package remoteconfig;

import org.junit.Test;

public class FetchConfigTest {

    @Test(expected = IllegalArgumentException.class)
    public void negativeFetchIntervalIsRejected() {
        new FetchConfig.Builder().setFetchTimeout(0).setMinimumFetchInterval(-1);
    }
}
