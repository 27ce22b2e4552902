package activitytracking;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Logs the start and the end of an app session as app events.
 */
class SessionLogger {

    /**
     * sourceApplicationInfo names the app that launched this one, null when unknown.
     */
    static void logActivateApp(String activityName, String sourceApplicationInfo, String appId) {
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext(), appId)
                .logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    /**
     * Logs the session's length, from its start to its last event, in seconds.
     */
    static void logDeactivateApp(String activityName, SessionInfo session, String appId) {
        long lengthMillis = session.getSessionLastEventTime() - session.getSessionStartTime();
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext(), appId)
                .logEvent(AppEventsConstants.EVENT_NAME_DEACTIVATED_APP, lengthMillis / 1000.0);
    }
}
