/*
 * Implements EventLogger by forwarding calls to two Firebase clients that the constructor fetches
 * once. Plain messages and exceptions go only to Crashlytics, and logAction and logEventWithParams
 * send Analytics events. The single-param methods write a Crashlytics breadcrumb and also send an
 * Analytics event that carries the value under the key "param". logEventWithParams and logScreen
 * are extra public methods outside the interface.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates new events to be sent to Firebase analytics.
 * Currently only strings and ints are supported.
 * Single params are stored under the key "param".
 */
public class FirebaseEventLogger implements EventLogger {

    FirebaseAnalytics analytics;
    FirebaseCrashlytics crashlytics;

    public FirebaseEventLogger(Context context) {
        // Analytics needs a Context to build its instance, while Crashlytics is a process-wide
        // singleton that needs none.
        analytics = FirebaseAnalytics.getInstance(context);
        crashlytics = FirebaseCrashlytics.getInstance();
    }


    @Override
    public void logStringParam(String eventName, String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);

        // The breadcrumb is the event name and value joined by one space, for example "search
        // paris" for logStringParam("search", "paris").
        crashlytics.log(eventName + " " + param);
        analytics.logEvent(eventName, bundle);
    }

    @Override
    public void logIntParam(String eventName, int param) {
        Bundle bundle = new Bundle();
        bundle.putInt("param", param);

        crashlytics.log(eventName + " " + param);
        analytics.logEvent(eventName, bundle);
    }

    @Override
    public void logAction(String action) {
        // The custom key keeps only the most recent action, because each call overwrites
        // "last_action". The Analytics event is named after the action and has no params.
        crashlytics.setCustomKey("last_action", action);
        analytics.logEvent(action, new Bundle());
    }

    /**
     * Each map entry becomes a string param under its own key. Nothing is written to Crashlytics.
     */
    public void logEventWithParams(String event, HashMap<String,String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String,String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        analytics.logEvent(event, bundle);
    }

    @Override
    public void logMessage(String message) { crashlytics.log(message); }

    @Override
    public void logException(Throwable t) {
        crashlytics.recordException(t);
    }

    public void logScreen(Activity activity, String screenName) {
        analytics.setCurrentScreen(activity, screenName, null);
    }
}
