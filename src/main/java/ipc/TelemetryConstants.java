/*
 * Declares one feature, CLIENT_TELEMETRY at version 1, and a one-element array that holds it.
 */
package ipc;

import com.google.android.gms.common.Feature;

public final class TelemetryConstants {

    public static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1);

    /**
     * All features of this class.
     */
    public static final Feature[] CLIENT_TELEMETRY_ALL = new Feature[]{CLIENT_TELEMETRY};
}
