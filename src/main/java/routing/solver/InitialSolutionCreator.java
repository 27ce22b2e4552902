package routing.solver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.model2.RoutingProblem;
import job.Job;
import qh.b_2;
import qh.c_2;
import recreate.InsertionStrategy;
import route.VehicleRoute;
import solution.RoutingSolution;
import solution.SolutionCostFunction;

public final class InitialSolutionCreator {

    private static final b_2 LOG = c_2.i(InitialSolutionCreator.class);

    private final InsertionStrategy heuristic;
    private SolutionCostFunction initialSolutionFactory;

    public InitialSolutionCreator(InsertionStrategy heuristic,
                                  SolutionCostFunction initialSolutionFactory) {
        this.heuristic = heuristic;
        this.initialSolutionFactory = initialSolutionFactory;
    }

    /**
     * Starts from the problem's initial routes and lets the heuristic insert all jobs; jobs it
     * cannot place stay unassigned.
     */
    public RoutingSolution createInitialSolution(RoutingProblem problem) {
        LOG.i("create initial solution");
        List<VehicleRoute> vehicleRoutes = new ArrayList<VehicleRoute>();

        vehicleRoutes.addAll(problem.getInitialRoutes());
        Collection<Job> unassignedJobs = heuristic.insertJobs(vehicleRoutes, getVehicles(problem));

        // The cost starts at Double.MAX_VALUE and is replaced right away, because the cost
        // function needs the built solution.
        RoutingSolution solution = new RoutingSolution(vehicleRoutes, unassignedJobs, Double.MAX_VALUE);

        solution.setCost(initialSolutionFactory.getCosts(solution));

        return solution;
    }

    /**
     * A new list, so changes to it leave the problem's job map untouched.
     */
    private List<Job> getVehicles(RoutingProblem problem) {
        return new ArrayList<>(problem.getJobs().values());
    }

}
