package analytics;

/**
 * Contains methods for logging events for Firebase analytics
 */
public interface EventLogger {

    /**
     * Send a message
     */
    public void logMessage(String message);

    /**
     * Send an event with one string param
     */
    public void logStringParam(String eventName, String param);

    /**
     * Send an event with one int param
     */
    public void logIntParam(String eventName, int param);

    /**
     * Sends a stacktrace to crashlytics
     */
    public void logException(Throwable throwable);

    /**
     * Logs the user's action to both Firebase Analytics and Crashlytics
     */
    public void logAction(String action);

}
