package app.useragent;

import java.util.Locale;

/**
 * User agent header used to annotate network requests.
 *
 * The format of the generated string:
 * MapboxJava/[sdk-version] ([build-sha])
 */
public final class MapboxUserAgent {
    /**
     * Built once at class load. Locale.US keeps the formatting independent of the device locale.
     */
    public static final String userAgent = String.format(Locale.US,
            "MapboxJava/%s (%s)", "6.4.0", "cfce74ae");
}
