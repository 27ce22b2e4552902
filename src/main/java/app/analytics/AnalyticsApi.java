package app.analytics;

import android.os.Bundle;

import java.util.List;

/**
 * The analytics calls that keep conditional user properties.
 */
public interface AnalyticsApi {

    /**
     * A user property set for one origin; experiments use the experiment id as its name.
     */
    class ConditionalUserProperty {
        public String name;
        public String origin;
    }

    List<ConditionalUserProperty> getConditionalUserProperties(String origin, String propertyNamePrefix);

    int getMaxUserProperties(String origin);

    void setConditionalUserProperty(ConditionalUserProperty property);

    void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams);
}
