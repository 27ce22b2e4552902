/*
 * Immutable fetch settings in seconds, a connection timeout and a minimum interval between
 * fetches, produced by a Builder. The builder starts from defaults. Each setter rejects negative
 * values with IllegalArgumentException and returns the builder for chaining. build copies the
 * current values into a new instance.
 */
package remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/**
 * The Remote Config fetch settings.
 */
public class FetchConfig {

    private final long fetchTimeout;
    private final long minimumFetchInterval;

    /**
     * Copies the builder's primitive values, so changing the builder after build does not affect
     * this instance.
     */
    private FetchConfig(FetchConfig.Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    /** Builder for creating {@link FetchConfig}s. */
    public static class Builder {

        /**
         * The timeout defaults to 60 seconds; the default interval comes from ConfigFetchHandler.
         */
        private long fetchTimeout = 60;
        /**
         * Stays at the library default unless setMinimumFetchInterval is called.
         */
        private long minimumFetchInterval = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        public FetchConfig.Builder setFetchTimeout(long seconds) {
            // Zero is accepted; only negative values such as -1 are rejected.
            if (seconds < 0) {
                throw new IllegalArgumentException(
                        String.format(
                                "Fetch connection timeout has to be a non-negative number. %d is an invalid"
                                        + " argument",
                                seconds));
            }

            fetchTimeout = seconds;

            return this;
        }

        public FetchConfig.Builder setMinimumFetchInterval(long seconds) {
            // Same rule as the timeout: zero passes, while any negative value throws before the
            // field changes.
            if (seconds < 0) {
                throw new IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. "
                                + seconds
                                + " is an invalid argument");
            }

            minimumFetchInterval = seconds;

            return this;
        }

        public FetchConfig build() {
            return new FetchConfig(this);
        }
    }
}
