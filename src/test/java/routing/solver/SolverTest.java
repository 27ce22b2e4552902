/*
 * Runs the project's Solver on tiny one-vehicle jsprit problems laid out along the x axis. solve
 * wires the jsprit parts into SolverBuilder, sets a seeded Random, caps the iterations and keeps
 * the cheapest solution found. Those parts are a state manager, a constraint manager, a finite
 * fleet, best insertion, fixed-plus-variable costs and one ruin-and-recreate strategy. The tests
 * check the visit order and cost of an open route, and that a job which cannot be reached inside
 * its time window is left unassigned.
 */
package routing.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.graphhopper.jsprit.core.algorithm.SearchStrategy;
import com.graphhopper.jsprit.core.algorithm.VariablePlusFixedSolutionCostCalculatorFactory;
import com.graphhopper.jsprit.core.algorithm.acceptor.GreedyAcceptance;
import com.graphhopper.jsprit.core.algorithm.module.RuinAndRecreateModule;
import com.graphhopper.jsprit.core.algorithm.recreate.BestInsertionBuilder;
import com.graphhopper.jsprit.core.algorithm.recreate.InsertionStrategy;
import com.graphhopper.jsprit.core.algorithm.ruin.RuinRandom;
import com.graphhopper.jsprit.core.algorithm.selector.SelectBest;
import com.graphhopper.jsprit.core.algorithm.state.StateManager;
import com.graphhopper.jsprit.core.problem.Location;
import com.graphhopper.jsprit.core.problem.VehicleRoutingProblem;
import com.graphhopper.jsprit.core.problem.constraint.ConstraintManager;
import com.graphhopper.jsprit.core.problem.job.Service;
import com.graphhopper.jsprit.core.problem.solution.SolutionCostCalculator;
import com.graphhopper.jsprit.core.problem.solution.VehicleRoutingProblemSolution;
import com.graphhopper.jsprit.core.problem.solution.route.activity.TourActivity;
import com.graphhopper.jsprit.core.problem.vehicle.FiniteFleetManagerFactory;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleFleetManager;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleImpl;
import com.graphhopper.jsprit.core.util.Solutions;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SolverTest {

    /**
     * Every job lies on the x axis, so the distance between two jobs is the difference of their x
     * values; the job may start any time from 0 to latestStart.
     */
    private static Service job(String id, double x, double latestStart) {
        return Service.Builder.newInstance(id).setLocation(Location.newInstance(x, 0))
                .addTimeWindow(0, latestStart).build();
    }

    private static VehicleRoutingProblemSolution solve(VehicleRoutingProblem vrp) {
        // The same state and constraint managers are passed to insertion, the cost calculator and
        // the solver, so all of them see one route state.
        StateManager states = new StateManager(vrp);
        ConstraintManager constraints = new ConstraintManager(vrp, states);
        VehicleFleetManager fleet = new FiniteFleetManagerFactory(vrp.getVehicles()).createFleetManager();
        InsertionStrategy insertion = new BestInsertionBuilder(vrp, fleet, states, constraints).build();
        SolutionCostCalculator costs = new VariablePlusFixedSolutionCostCalculatorFactory(states).createCalculator();
        // This is the only strategy: it selects the best remembered solution, removes half of its
        // jobs at random (0.5), reinserts them by best insertion and accepts greedily with a
        // memory of one solution.
        SearchStrategy strategy = new SearchStrategy("ruinAndRecreate", new SelectBest(), new GreedyAcceptance(1), costs);
        strategy.addModule(new RuinAndRecreateModule("ruinAndRecreate", insertion, new RuinRandom(vrp, 0.5)));

        // Initialization builds a first solution with the same insertion and costs; weight 1.0 is
        // the full share for the single objective strategy.
        Solver solver = SolverBuilder.create(vrp, fleet, states, constraints)
                .enableInitialization()
                .withConstraints(insertion, costs)
                .withInitialSolution(costs)
                .withRandom(new Random(1))
                .addObjective(strategy, 1.0)
                .build();
        // Together with the seeded Random, the cap of 50 iterations bounds the search and fixes
        // its random source.
        solver.setMaxIterations(50);
        // solve returns every solution it keeps; bestOf takes the one with the lowest cost.
        return Solutions.bestOf(solver.solve());
    }

    /**
     * Lists the job ids of the first route's activities in visiting order; each activity is cast
     * as a job activity, since only services are involved here.
     */
    private static List<String> visitOrder(VehicleRoutingProblemSolution solution) {
        List<String> ids = new ArrayList<>();
        for (TourActivity act : solution.getRoutes().iterator().next().getActivities()) {
            ids.add(((TourActivity.JobActivity) act).getJob().getId());
        }
        return ids;
    }

    @Test
    public void solvesSmallProblemInNearestOrder() {
        // With setReturnToDepot(false) the route is open and ends at the last job. The jobs are
        // added far-first, so the near-to-far order must come from the solver.
        VehicleRoutingProblem vrp = VehicleRoutingProblem.Builder.newInstance()
                .addVehicle(VehicleImpl.Builder.newInstance("v").setStartLocation(Location.newInstance(0, 0))
                        .setReturnToDepot(false).build())
                .addJob(job("far", 30, 1000)).addJob(job("near", 10, 1000)).addJob(job("middle", 20, 1000))
                .setFleetSize(VehicleRoutingProblem.FleetSize.FINITE)
                .build();

        VehicleRoutingProblemSolution best = solve(vrp);

        assertTrue(best.getUnassignedJobs().isEmpty());
        assertEquals(1, best.getRoutes().size());
        assertEquals(List.of("near", "middle", "far"), visitOrder(best));
        // open route 0 -> 10 -> 20 -> 30
        assertEquals(30.0, best.getCost(), 1e-6);
    }

    @Test
    public void jobThatCannotBeReachedInItsTimeWindowStaysUnassigned() {
        // The vehicle needs 100 time units to reach "late", whose window closes at 50.
        VehicleRoutingProblem vrp = VehicleRoutingProblem.Builder.newInstance()
                .addVehicle(VehicleImpl.Builder.newInstance("v").setStartLocation(Location.newInstance(0, 0)).build())
                .addJob(job("ok", 10, 1000)).addJob(job("late", 100, 50))
                .setFleetSize(VehicleRoutingProblem.FleetSize.FINITE)
                .build();

        // Even if "ok" is visited first, "late" is reached at 10 + 90 = 100, still after 50. Only
        // "ok" (reached at 10, window up to 1000) can therefore be placed.
        VehicleRoutingProblemSolution best = solve(vrp);

        assertEquals(1, best.getUnassignedJobs().size());
        assertEquals("late", best.getUnassignedJobs().iterator().next().getId());
        assertEquals(List.of("ok"), visitOrder(best));
    }
}
