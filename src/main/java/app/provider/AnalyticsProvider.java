package app.provider;

/**
 * Hands out the analytics API, or null when it is not available.
 */
public interface AnalyticsProvider<T> {
    T get();
}
