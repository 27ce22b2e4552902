/*
 * Keeps one app session's start time, last event time, interruption count and random UUID, and
 * saves or restores them as four entries in a private SharedPreferences file reached through the
 * Facebook SDK's application context. A caller builds a session with the package constructor,
 * updates it with setSessionLastEventTime and incrementInterruptionCount, and persists it with
 * writeSessionToDisk. getStoredSessionInfo rebuilds it on a later launch.
 */
package activitytracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;

import java.util.UUID;

/**
 * One app session: its start, its last event, how often it was interrupted and its id. It is
 * kept on disk between launches.
 */
class SessionInfo {

    /**
     * Name of the preference file. The four keys below are the only entries written to it, so
     * clearing the file drops the whole saved session.
     */
    private static final String PREFERENCES = "activitytracking.session";
    private static final String START = "start";
    private static final String LAST_EVENT = "lastEvent";
    private static final String INTERRUPTIONS = "interruptions";
    private static final String ID = "id";

    private final Long sessionStartTime;
    private Long sessionLastEventTime;
    private int interruptionCount;
    private final UUID sessionId;

    /**
     * A new session gets a fresh random id and an interruption count of zero.
     */
    SessionInfo(Long sessionStartTime, Long sessionLastEventTime) {
        this(sessionStartTime, sessionLastEventTime, UUID.randomUUID());
    }

    /**
     * Called only when restoring, so the stored id carries over across launches.
     */
    private SessionInfo(Long sessionStartTime, Long sessionLastEventTime, UUID sessionId) {
        this.sessionStartTime = sessionStartTime;
        this.sessionLastEventTime = sessionLastEventTime;
        this.sessionId = sessionId;
    }

    private static SharedPreferences preferences() {
        return FacebookSdk.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The session written last, or null when none is stored.
     */
    static SessionInfo getStoredSessionInfo() {
        SharedPreferences preferences = preferences();
        long start = preferences.getLong(START, 0);
        long lastEvent = preferences.getLong(LAST_EVENT, 0);
        String id = preferences.getString(ID, null);
        // getLong returns 0 for absent keys, so a zero time or a missing id counts as no session.
        // A session whose times really were 0 would also read back as none.
        if (start == 0 || lastEvent == 0 || id == null) {
            return null;
        }
        SessionInfo session = new SessionInfo(start, lastEvent, UUID.fromString(id));
        // Set separately because the constructor leaves the count at zero.
        session.interruptionCount = preferences.getInt(INTERRUPTIONS, 0);
        return session;
    }

    static void clearSavedSessionFromDisk() {
        preferences().edit().clear().apply();
    }

    Long getSessionStartTime() {
        return sessionStartTime;
    }

    Long getSessionLastEventTime() {
        return sessionLastEventTime;
    }

    void setSessionLastEventTime(Long sessionLastEventTime) {
        this.sessionLastEventTime = sessionLastEventTime;
    }

    void incrementInterruptionCount() {
        interruptionCount++;
    }

    UUID getSessionId() {
        return sessionId;
    }

    /**
     * All four values go in one edit so they are stored together. apply writes them
     * asynchronously.
     */
    void writeSessionToDisk() {
        preferences().edit()
                .putLong(START, sessionStartTime)
                .putLong(LAST_EVENT, sessionLastEventTime)
                .putInt(INTERRUPTIONS, interruptionCount)
                .putString(ID, sessionId.toString())
                .apply();
    }
}
