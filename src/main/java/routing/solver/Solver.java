/*
 * Runs a vehicle routing search loop on top of the library's algorithm class. solve starts from a
 * copy of the stored solutions and notifies start listeners, which may add an initial solution. It
 * then repeatedly runs a randomly chosen search strategy, keeps the cheapest discovered solution
 * and informs listeners around each iteration. The loop stops after maxIterations or as soon as
 * any added termination criterion fires. The best solution is then appended and the end listeners
 * are called.
 */
package routing.solver;

import java.util.ArrayList;
import java.util.Collection;

import com.graphhopper.jsprit.core.algorithm.SearchStrategy;
import com.graphhopper.jsprit.core.algorithm.SearchStrategyManager;
import com.graphhopper.jsprit.core.algorithm.VehicleRoutingAlgorithm;
import com.graphhopper.jsprit.core.problem.VehicleRoutingProblem;
import com.graphhopper.jsprit.core.problem.job.Job;
import com.graphhopper.jsprit.core.algorithm.listener.VehicleRoutingAlgorithmListener;
import com.graphhopper.jsprit.core.algorithm.listener.VehicleRoutingAlgorithmListeners;
import com.graphhopper.jsprit.core.algorithm.listener.SearchStrategyModuleListener;
import com.graphhopper.jsprit.core.algorithm.listener.SearchStrategyListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.graphhopper.jsprit.core.problem.solution.route.VehicleRoute;
import com.graphhopper.jsprit.core.problem.solution.VehicleRoutingProblemSolution;
import com.graphhopper.jsprit.core.problem.solution.SolutionCostCalculator;
import com.graphhopper.jsprit.core.algorithm.termination.PrematureAlgorithmTermination;
import com.graphhopper.jsprit.core.problem.solution.route.activity.TourActivity;
import com.graphhopper.jsprit.core.util.Solutions;

/**
 * Vehicle routing problem solver. configure solver instance before starting the algorithm using
 * {@link #solve()}.
 *
 */
public class Solver extends VehicleRoutingAlgorithm {

    private final static Logger LOG = LoggerFactory.getLogger(Solver.class);

    /**
     * Only logs progress; it does not bound the loop.
     */
    private final IterationCounter iterationCounter;
    private final VehicleRoutingAlgorithmListeners listeners;
    /**
     * solve works on a copy of this collection, so the solutions of one run do not carry over into
     * the next.
     */
    private final Collection<VehicleRoutingProblemSolution> solutions;
    private final VehicleRoutingProblem problem;
    /**
     * Holds the search strategies with their weights; solve draws one from it at random in each
     * iteration.
     */
    private final SearchStrategyManager solverState;
    private final SolutionCostCalculator initialSolution;

    /**
     * The default of 100 applies until setMaxIterations is called. Zero or a negative value means
     * the loop body never runs.
     */
    private int maxIterations = 100;

    /**
     * Filled by addTerminationCriterion and checked by solve after every iteration.
     */
    private CompositeTerminationCriterion termination;

    private VehicleRoutingProblemSolution bestSolution = null;

    public Solver(VehicleRoutingProblem problem, SearchStrategyManager solutionState,
                  SolutionCostCalculator initialSolution) {
        // The superclass gets the same problem, strategy manager and cost calculator; this class
        // also keeps its own references to them for solve.
        super(problem, solutionState, initialSolution);
        this.iterationCounter = new IterationCounter("iterations ");
        listeners = new VehicleRoutingAlgorithmListeners();
        termination = new CompositeTerminationCriterion();
        solutions = new ArrayList<>();

        this.problem = problem;
        this.solverState = solutionState;
        this.initialSolution = initialSolution;
    }

    /**
     * Adds best solution (if any) to solutions collection.
     *
     * @param solutions
     */
    private void addBestSolution(Collection<VehicleRoutingProblemSolution> solutions) {
        // Skipped while no best solution is known.
        if (bestSolution != null) {
            solutions.add(bestSolution);
        }

    }

    /**
     * Logs the discovery record itself, then the same per-route detail that logSolution writes.
     */
    private void logDiscoveredSolution(SearchStrategy.DiscoveredSolution discoveredSolution) {
        LOG.trace("discovered solution: {}", discoveredSolution);
        logSolution(discoveredSolution.getSolution());
    }

    private void logSolutions(Collection<VehicleRoutingProblemSolution> solutions) {
        for (VehicleRoutingProblemSolution sol : solutions) {
            logSolution(sol);
        }
    }

    /**
     * Logs the cost, then one line per route with the vehicle id and the ids of its job activities
     * in order, then a line of unassigned job ids. Activities that are not job activities are
     * skipped.
     */
    private void logSolution(VehicleRoutingProblemSolution solution) {
        LOG.trace("solution costs: {}", solution.getCost());
        for (VehicleRoute route : solution.getRoutes()) {
            StringBuilder strb = new StringBuilder();
            strb.append(route.getVehicle().getId());
            strb.append(" : ");
            strb.append("[ ");
            for (TourActivity ea : route.getActivities()) {
                if (ea instanceof TourActivity.JobActivity) {
                    TourActivity.JobActivity jobActivity = ((TourActivity.JobActivity) ea);
                    strb.append(jobActivity.getJob().getId());
                    strb.append(" ");
                }
            }
            strb.append("]");
            LOG.trace(strb.toString());
        }
        StringBuilder strb = new StringBuilder();
        strb.append("unassigned : [ ");
        for (Job job : solution.getUnassignedJobs()) {
            strb.append(job.getId());
            strb.append(" ");
        }
        strb.append("]");
        LOG.trace(strb.toString());

    }

    /**
     * Keeps the first discovered solution, then replaces it only on a strictly lower cost, so a
     * tie keeps the earlier one. Example: with a best cost of 120, a discovered cost of 120 keeps
     * the best, while 119.5 replaces it. A null discovery is ignored.
     */
    private void updateBest(SearchStrategy.DiscoveredSolution discoveredSolution) {
        if (discoveredSolution == null)
            return;
        if (bestSolution == null) {
            bestSolution = discoveredSolution.getSolution();
        } else if (discoveredSolution.getSolution().getCost() < bestSolution
                .getCost()) {
            bestSolution = discoveredSolution.getSolution();
        }
    }

    /**
     * Replaces the superclass registration: criteria go into the composite, which solve checks
     * after each iteration.
     */
    @Override
    public void addTerminationCriterion(PrematureAlgorithmTermination terminationCriterion) {
        termination.addCriterion(terminationCriterion);
    }

    /**
     * Registers the listener with the general listener set and also with the strategy manager for
     * each strategy-level interface it implements, so one object can receive both kinds of events.
     */
    public void addListener(VehicleRoutingAlgorithmListener listener) {
        listeners.addListener(listener);
        if (listener instanceof SearchStrategyListener) {
            solverState.addSearchStrategyListener((SearchStrategyListener) listener);
        }
        if (listener instanceof SearchStrategyModuleListener) {
            solverState.addSearchStrategyModuleListener((SearchStrategyModuleListener) listener);
        }
    }

    /**
     * Start finding solution to vehicle routing problem.
     *
     * <p>
     * The algorithm runs maxIterations-times (see {@link #setMaxIterations(int)}) and stops early when
     * a termination criterion holds.
     * </p>
     *
     * @return the found solutions.
     */
    public Collection<VehicleRoutingProblemSolution> solve() {
        LOG.info("algorithm starts: [maxIterations={}]", maxIterations);
        double start = System.currentTimeMillis();
        // The iteration count reported in the final log. It stays maxIterations unless a criterion
        // breaks the loop early.
        int i = maxIterations;
        iterationCounter.reset();
        Collection<VehicleRoutingProblemSolution> solutions = new ArrayList<VehicleRoutingProblemSolution>(this.solutions);

        // Start listeners run here and may fill the collection, for example with an initial
        // solution, before the best is chosen.
        runInitialization(problem, solutions);

        // The best is taken from the start solutions before any search, so updateBest compares new
        // results against it.
        bestSolution = Solutions.bestOf(solutions);
        // The guard avoids building per-route strings when trace logging is off.
        if (LOG.isTraceEnabled()) {
            logSolutions(solutions);
        }
        LOG.info("iterations start");
        for (int iteration = 0; iteration < maxIterations; iteration++) {
            // Listeners see iteration numbers starting at 1, while the debug line below logs the
            // zero-based index.
            notifyIterationStart(iteration + 1, problem, solutions);
            LOG.debug("start iteration: {}", iteration);
            iterationCounter.increment();
            // The chosen strategy works on the shared solutions collection and returns what it
            // discovered. The result may be null, which updateBest tolerates.
            SearchStrategy.DiscoveredSolution newSolution = solverState.getRandomStrategy().run(problem, solutions);

            if (LOG.isTraceEnabled()) {
                logDiscoveredSolution(newSolution);
            }
            updateBest(newSolution);
            // Fired after updateBest, with the same possibly null result.
            notifyIterationResult(newSolution, problem, solutions);

            // Checked before notifyIterationEnd, so the iteration that triggers termination gets
            // no end notification. Example: a criterion that fires in the third pass sets i to 3
            // and breaks the loop.
            if (termination.isPrematureBreak(newSolution)) {
                LOG.info("premature algorithm termination at iteration {}", iteration + 1);
                i = iteration + 1;
                break;
            }
            notifyIterationEnd(iteration + 1, problem, solutions);

        }
        LOG.info("iterations end at {} iterations", i);
        // The best solution is appended to the returned collection before the end listeners run.
        addBestSolution(solutions);
        notifyFinished(problem, solutions);
        double end = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000; for example, 2500 ms is logged as 2.5 seconds.
        LOG.info("took {} seconds", ((end - start) / 1000));
        return solutions;
    }

    /**
     * Takes effect on the next solve and has no range check.
     */
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
        LOG.debug("set maxIterations to {}", maxIterations);
    }

    /**
     * These helpers each forward one life-cycle event to the listener set. runInitialization
     * passes this solver as the algorithm argument of algorithmStarts.
     */
    private void notifyFinished(VehicleRoutingProblem problem,
                                Collection<VehicleRoutingProblemSolution> solutions) {
        listeners.algorithmEnds(problem, solutions);
    }

    private void runInitialization(VehicleRoutingProblem problem,
                                   Collection<VehicleRoutingProblemSolution> solutions) {
        listeners.algorithmStarts(problem, this, solutions);
    }

    private void notifyIterationEnd(int i, VehicleRoutingProblem problem,
                                    Collection<VehicleRoutingProblemSolution> solutions) {
        listeners.iterationEnds(i, problem, solutions);
    }

    private void notifyIterationStart(int i, VehicleRoutingProblem problem,
                                      Collection<VehicleRoutingProblemSolution> solutions) {
        listeners.iterationStarts(i, problem, solutions);
    }

    private void notifyIterationResult(SearchStrategy.DiscoveredSolution result, VehicleRoutingProblem problem,
                                       Collection<VehicleRoutingProblemSolution> solutions) {
        listeners.selectedStrategy(result, problem, solutions);
    }

    public int getMaxIterations() {
        return maxIterations;
    }

    /**
     * Algorithm life-cycle counter.
     *
     * <p>
     * Logs the iteration count each time it reaches the next power of two.
     * </p>
     *
     */
    private static class IterationCounter {

        private final static Logger LOG = LoggerFactory.getLogger(IterationCounter.class);

        /**
         * Counts increments since the last reset.
         */
        private long iterations = 0l;

        /**
         * The next count at which to log. It doubles each time it is reached, giving log lines at
         * 1, 2, 4, 8 and so on.
         */
        private long nextLogAt = 1l;

        private final String prefix;

        public IterationCounter(String prefix) {
            super();
            this.prefix = prefix;
        }

        public void increment() {
            iterations++;
            // Example: reaching 4 raises the threshold to 8, and the log prints 8 / 2 = 4, the
            // count just reached.
            if (iterations >= nextLogAt) {
                nextLogAt *= 2;
                LOG.info(prefix + nextLogAt / 2);
            }
        }

        /**
         * Called at the start of solve, so each run logs from 1 again.
         */
        public void reset() {
            iterations = 0l;
            nextLogAt = 1l;
        }

    }

    /**
     * Exposes the strategy manager; the builder scans its strategies through this method.
     */
    public SearchStrategyManager getContext() {
        return solverState;
    }

    /**
     * Joins termination-criteria in one criterion.
     *
     * <p>
     * This composite criterion allows the algorithm to stop, as soon as one of its criteria holds.
     * </p>
     *
     */
    private static class CompositeTerminationCriterion implements PrematureAlgorithmTermination {

        private Collection<PrematureAlgorithmTermination> criteria = new ArrayList<>();

        private void addCriterion(PrematureAlgorithmTermination criterion) {
            criteria.add(criterion);
        }

        @Override
        public boolean isPrematureBreak(SearchStrategy.DiscoveredSolution solution) {
            // Returns true at the first criterion that fires, so later criteria are not consulted.
            // With no criteria it always returns false.
            for (PrematureAlgorithmTermination criterion : criteria) {
                if (criterion.isPrematureBreak(solution)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * An item a filter (app.filter.Filter2) accepts or rejects.
     */
    public interface Item {
    }

}
