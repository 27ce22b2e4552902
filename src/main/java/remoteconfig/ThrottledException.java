package remoteconfig;

/**
 * Thrown when a fetch was throttled.
 */
public class ThrottledException extends RemoteConfigException {
    /**
     * Kept as given, with no unit conversion or range check.
     */
    private final long throttleDurationMillis;

    /**
     * @param throttleDuration the throttle duration to record.
     */
    public ThrottledException(long throttleDuration) {
        this("Fetch was throttled.", throttleDuration);
    }

    public ThrottledException(String message, long throttleDuration) {
        super(message);
        throttleDurationMillis = throttleDuration;
    }
}
