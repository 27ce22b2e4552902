/*
 * Builds a starting solution for a routing problem. It takes the problem's initial routes, lets an
 * insertion strategy place the problem's jobs into them, and prices the result with a cost
 * calculator. Jobs the strategy cannot place are kept as the solution's unassigned jobs.
 */
package routing.solver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.graphhopper.jsprit.core.problem.VehicleRoutingProblem;
import com.graphhopper.jsprit.core.problem.job.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.graphhopper.jsprit.core.algorithm.recreate.InsertionStrategy;
import com.graphhopper.jsprit.core.problem.solution.route.VehicleRoute;
import com.graphhopper.jsprit.core.problem.solution.VehicleRoutingProblemSolution;
import com.graphhopper.jsprit.core.problem.solution.SolutionCostCalculator;

public final class InitialSolutionCreator {

    private static final Logger LOG = LoggerFactory.getLogger(InitialSolutionCreator.class);

    private final InsertionStrategy heuristic;
    /**
     * Computes the cost of a finished solution; it does not create a solution itself.
     */
    private SolutionCostCalculator initialSolutionFactory;

    public InitialSolutionCreator(InsertionStrategy heuristic,
                                  SolutionCostCalculator initialSolutionFactory) {
        this.heuristic = heuristic;
        this.initialSolutionFactory = initialSolutionFactory;
    }

    public VehicleRoutingProblemSolution createInitialSolution(VehicleRoutingProblem problem) {
        LOG.info("create initial solution");
        List<VehicleRoute> vehicleRoutes = new ArrayList<VehicleRoute>();

        // Collected into a local list, which insertJobs then fills in place with the routes it
        // builds.
        vehicleRoutes.addAll(problem.getInitialVehicleRoutes());
        Collection<Job> unassignedJobs = heuristic.insertJobs(vehicleRoutes, getVehicles(problem));

        // The cost given here is overwritten on the next line, once the calculator can see the
        // finished routes and the unassigned jobs.
        VehicleRoutingProblemSolution solution = new VehicleRoutingProblemSolution(vehicleRoutes, unassignedJobs, Double.MAX_VALUE);

        solution.setCost(initialSolutionFactory.getCosts(solution));

        return solution;
    }

    /**
     * Returns a new list of all the problem's jobs; insertJobs receives it as the jobs to insert.
     */
    private List<Job> getVehicles(VehicleRoutingProblem problem) {
        return new ArrayList<>(problem.getJobs().values());
    }

}
