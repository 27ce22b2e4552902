package app.model2;

import java.util.List;

import com.graphhopper.jsprit.core.problem.job.Job;

/**
 * Turns one Job reference into a list of AbstractValue results.
 */
public interface Resolver {
    List<AbstractValue> resolve(Job reference);
}
