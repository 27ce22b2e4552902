/*
 * Turns one experiment's string map into a validated id, then turns that id into an analytics
 * conditional user property.
 */
package app.experiments;

import java.util.Map;

import app.analytics.AnalyticsApi;

/**
 * One experiment, read from its map of values.
 */
public class ExperimentConfig {

    static final String EXPERIMENT_ID_KEY = "experimentId";

    private final String experimentId;

    private ExperimentConfig(String experimentId) {
        this.experimentId = experimentId;
    }

    /**
     * Rejects a map without an experiment id.
     */
    static ExperimentConfig fromMap(Map<String, String> experiment) throws ExperimentException {
        String experimentId = experiment.get(EXPERIMENT_ID_KEY);
        // A null result covers a missing key, and an empty string is refused as well, so every
        // config that is built has a non-empty id.
        if (experimentId == null || experimentId.isEmpty()) {
            throw new ExperimentException("The experiment has no " + EXPERIMENT_ID_KEY + ".");
        }
        return new ExperimentConfig(experimentId);
    }

    String getExperimentId() {
        return experimentId;
    }

    /**
     * Only the name and origin are set; the other property fields keep whatever the
     * ConditionalUserProperty constructor gives them.
     */
    AnalyticsApi.ConditionalUserProperty toConditionalUserProperty(String origin) {
        AnalyticsApi.ConditionalUserProperty property = new AnalyticsApi.ConditionalUserProperty();
        property.name = experimentId;
        property.origin = origin;
        return property;
    }
}
