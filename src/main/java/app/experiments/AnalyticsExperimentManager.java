package app.experiments;

import android.content.Context;

import app.analytics.AnalyticsApi;
import app.provider.AnalyticsProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the conditional user properties active for one origin in line with a given list of
 * experiments.
 */
public class AnalyticsExperimentManager {

    private final AnalyticsProvider<AnalyticsApi> analyticsProvider;
    private final String origin;

    /**
     * Fetched once per instance and then reused. Null means it has not been fetched yet.
     */
    private Integer cachedMaxProperties;

    public AnalyticsExperimentManager(
            Context context, AnalyticsProvider<AnalyticsApi> analyticsProvider, String origin) {
        this.analyticsProvider = analyticsProvider;
        this.origin = origin;
        this.cachedMaxProperties = null;
    }

    /**
     * Set the experiments on the Analytics SDK.
     *
     * @param experiments the experiments to activate on Analytics.
     */
    private void setConditionalUserProperties(List<ExperimentConfig> experiments) {
        // Eviction takes from the head, so the order returned by getActiveProperties decides which
        // property is cleared first.
        Deque<AnalyticsApi.ConditionalUserProperty> activeProperties =
                new ArrayDeque<>(getActiveProperties());
        int maxNewProperties = getMaxProperties();
        for (ExperimentConfig experiment : experiments) {
            // Before adding a new experiment, ensure Analytics isn't full, if it is, clear the
            // earliest experiment.
            while (activeProperties.size() >= maxNewProperties) {
                // Each eviction clears the property on the SDK, not only in the local deque.
                clearProperty(activeProperties.pollFirst().name);
            }
            AnalyticsApi.ConditionalUserProperty property = experiment.toConditionalUserProperty(origin);
            addConditionalProperty(property);
            // Tracked locally so that later experiments in the same loop count it toward the
            // limit. For example, with a limit of 3, 3 active and 2 new, the two oldest are
            // cleared.
            activeProperties.offer(property);
        }
    }

    /**
     * Conversion stops at the first map that fromMap rejects. Because this runs before syncing,
     * nothing is changed on Analytics in that case.
     */
    private static List<ExperimentConfig> toConditionalProperties(List<Map<String, String>> experiments)
            throws ExperimentException {
        List<ExperimentConfig> cleanedExperiments = new ArrayList<>();
        for (Map<String, String> experiment : experiments) {
            cleanedExperiments.add(ExperimentConfig.fromMap(experiment));
        }

        return cleanedExperiments;
    }

    /**
     * Retrieve a list of the currently active experiments for this origin on the Analytics
     * SDK.
     */
    private List<AnalyticsApi.ConditionalUserProperty> getActiveProperties() {
        return analyticsProvider.get().getConditionalUserProperties(origin, "");
    }

    /**
     * Matches on experiment id only. An experiment whose id is already active is skipped even if
     * its other fields differ.
     */
    private ArrayList<ExperimentConfig> filterUnchangedExperiments(
            List<ExperimentConfig> newExperiments, Set<String> activeNames) {
        ArrayList<ExperimentConfig> changedExperiment = new ArrayList<>();
        for (ExperimentConfig experiment : newExperiments) {
            if (!activeNames.contains(experiment.getExperimentId())) {
                changedExperiment.add(experiment);
            }
        }
        return changedExperiment;
    }

    /**
     * Returns the active properties whose names are absent from the new list, which are the ones
     * to clear.
     */
    private ArrayList<AnalyticsApi.ConditionalUserProperty> filterUnchangedProperties(
            List<AnalyticsApi.ConditionalUserProperty> activeExperiments, Set<String> newNames) {
        ArrayList<AnalyticsApi.ConditionalUserProperty> clearedExperiments = new ArrayList<>();
        for (AnalyticsApi.ConditionalUserProperty activeExperiment : activeExperiments) {
            if (!newNames.contains(activeExperiment.name)) {
                clearedExperiments.add(activeExperiment);
            }
        }
        return clearedExperiments;
    }

    private int getMaxProperties() {
        if (cachedMaxProperties == null) {
            cachedMaxProperties = analyticsProvider.get().getMaxUserProperties(origin);
        }
        return cachedMaxProperties;
    }

    private void addConditionalProperty(AnalyticsApi.ConditionalUserProperty property) {
        AnalyticsApi api = analyticsProvider.get();
        api.setConditionalUserProperty(property);
    }

    private void clearProperty(String name) {
        analyticsProvider.get().clearConditionalUserProperty(name, null, null);
    }

    private void clearProperties(Collection<AnalyticsApi.ConditionalUserProperty> properties) {
        for (AnalyticsApi.ConditionalUserProperty property : properties) {
            clearProperty(property.name);
        }
    }

    /**
     * Clear unnecessary experiments and set the new experiments on the Analytics SDK. This
     * will retain any experiments that are both active on Analytics and in the given list and
     * will clear the other active ones.
     *
     * @param experiments the experiments to activate on Analytics.
     */
    private void syncExperiments(List<ExperimentConfig> experiments)
            throws ExperimentException {
        // Clear all experiments if nothing should be active.
        if (experiments.isEmpty()) {
            clearAllExperiments();
            return;
        }

        // Determine which experiments should be active.
        Set<String> newExperimentNames = new HashSet<>();
        for (ExperimentConfig newProperty : experiments) {
            newExperimentNames.add(newProperty.getExperimentId());
        }

        // This snapshot is taken before clearing. setConditionalUserProperties reads the active
        // list again, so the slots freed by clearing count as free when adding.
        List<AnalyticsApi.ConditionalUserProperty> activeExperiments = getActiveProperties();
        Set<String> activeExperimentNames = new HashSet<>();
        for (AnalyticsApi.ConditionalUserProperty activeExperiment : activeExperiments) {
            activeExperimentNames.add(activeExperiment.name);
        }

        // Don't clear experiments that are also in the new list
        clearProperties(filterUnchangedProperties(activeExperiments, newExperimentNames));

        // Don't set experiments that are already active on Analytics
        setConditionalUserProperties(filterUnchangedExperiments(experiments, activeExperimentNames));
    }

    private void checkAnalyticsAvailable() throws ExperimentException {

        // Checked before any other SDK call. Later calls fetch the SDK again through get().
        if (analyticsProvider.get() == null) {
            throw new ExperimentException(
                    "The Analytics SDK is not available. "
                            + "Please check that the Analytics SDK is included in your app "
                            + "dependencies.");
        }
    }

    /**
     * Clear all experiments on Analytics.
     */
    public void clearAllExperiments() throws ExperimentException {
        checkAnalyticsAvailable();
        clearProperties(getActiveProperties());
    }

    /**
     * Replace the experiments currently on the Analytics SDK with the experiments in {@code
     * replacementExperiments}.
     *
     * @param replacementExperiments the new experiments to activate.
     */
    public void setExperiments(List<Map<String, String>> replacementExperiments)
            throws ExperimentException {
        checkAnalyticsAvailable();

        // The null check comes after the availability check, so a missing SDK is reported first.
        if (replacementExperiments == null) {
            throw new IllegalArgumentException("The replacementExperiments list is null.");
        }
        // Conversion finishes before syncing, so a bad map leaves the current experiments
        // untouched.
        syncExperiments(
                toConditionalProperties(replacementExperiments));
    }
}
