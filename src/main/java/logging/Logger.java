package logging;

import android.util.Log;

/**
 * The app's log: request tags and debug notes at debug level, failures at error level.
 */
public final class Logger {

    private static final String TAG = "PinYourTrip";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
