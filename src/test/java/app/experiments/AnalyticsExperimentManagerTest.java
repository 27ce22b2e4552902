/*
 * A list-backed fake stands in for the analytics API, and the test checks how
 * AnalyticsExperimentManager brings the active experiment properties in line with each new list.
 * The fake reports room for only two properties, so the third call forces an eviction.
 */
package app.experiments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import app.analytics.AnalyticsApi;

public class AnalyticsExperimentManagerTest {

    /** Keeps the properties in a list, as the analytics SDK would. */
    private static final class FakeAnalytics implements AnalyticsApi {
        /**
         * Insertion order is kept, so names() lists properties from oldest to newest.
         */
        final List<ConditionalUserProperty> active = new ArrayList<>();

        @Override
        public List<ConditionalUserProperty> getConditionalUserProperties(String origin, String prefix) {
            // Returns a copy, so a caller may clear entries while iterating the result without a
            // ConcurrentModificationException.
            return new ArrayList<>(active);
        }

        @Override
        public int getMaxUserProperties(String origin) {
            // A two-property limit is what makes the third experiment force an eviction.
            return 2;
        }

        @Override
        public void setConditionalUserProperty(ConditionalUserProperty property) {
            active.add(property);
        }

        @Override
        public void clearConditionalUserProperty(String name, String eventName, Bundle params) {
            // Removal is by name; the asserts show the property name is the experiment id.
            active.removeIf(p -> p.name.equals(name));
        }

        List<String> names() {
            List<String> names = new ArrayList<>();
            for (ConditionalUserProperty p : active) names.add(p.name);
            return names;
        }
    }

    private static Map<String, String> experiment(String id) {
        return Collections.singletonMap("experimentId", id);
    }

    @Test
    public void keepsSharedExperimentsClearsOldOnesAndEvictsOldestWhenFull() throws Exception {
        FakeAnalytics analytics = new FakeAnalytics();
        AnalyticsExperimentManager manager = new AnalyticsExperimentManager(null, () -> analytics, "app");

        manager.setExperiments(Arrays.asList(experiment("a"), experiment("b")));
        manager.setExperiments(Arrays.asList(experiment("b"), experiment("c")));
        // Trace: after {a, b}, the list {b, c} clears a, keeps b and adds c, giving [b, c].
        assertEquals(Arrays.asList("b", "c"), analytics.names());

        manager.setExperiments(Arrays.asList(experiment("b"), experiment("c"), experiment("d")));
        // Trace: {b, c, d} needs a third slot with only two, so the oldest, b, is dropped even
        // though it is still listed, and d is appended: [c, d].
        assertEquals(Arrays.asList("c", "d"), analytics.names());
    }
}
