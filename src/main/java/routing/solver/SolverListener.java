/*
 * Declares a callback that receives a module listener event, and a hook that returns a possibly
 * changed solution.
 */
package routing.solver;

import com.graphhopper.jsprit.core.algorithm.listener.SearchStrategyModuleListener;
import com.graphhopper.jsprit.core.problem.solution.VehicleRoutingProblemSolution;

public interface SolverListener {
    void onEvent(SearchStrategyModuleListener event);
    VehicleRoutingProblemSolution postProcess(VehicleRoutingProblemSolution solution);
}
