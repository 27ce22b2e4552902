package routing.solver;

import java.util.ArrayList;
import java.util.Collection;

import app.model2.RoutingProblem;
import job.Job;
import listener.AlgorithmListener;
import listener.AlgorithmListeners;
import listener.ModuleListener;
import listener.StrategyListener;
import qh.b_2;
import qh.c_2;
import route.VehicleRoute;
import solution.RoutingSolution;
import solution.SolutionCostFunction;
import termination.TerminationCriterion;
import tour.TourActivity;
import util.SolutionSelector;

/**
 * Vehicle routing problem solver. configure solver instance before starting the algorithm using
 * {@link #solve()}.
 *
 */
public class Solver  {

    private final static b_2 LOG = c_2.i(Solver.class);

    private final IterationCounter iterationCounter;
    private final AlgorithmListeners listeners;
    private final Collection<RoutingSolution> solutions;
    private final RoutingProblem problem;
    private final StrategyManager solverState;
    private final SolutionCostFunction initialSolution;

    private int maxIterations = 100;

    private CompositeTerminationCriterion termination;

    private RoutingSolution bestSolution = null;

    /**
     * maxIterations defaults to 100, and the termination criterion starts with no criteria.
     */
    public Solver(RoutingProblem problem, StrategyManager solutionState,
                  SolutionCostFunction initialSolution) {
        super();
        this.iterationCounter = new IterationCounter("iterations ");
        listeners = new AlgorithmListeners();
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
    private void addBestSolution(Collection<RoutingSolution> solutions) {
        // The best solution is added even if the list already holds it.
        if (bestSolution != null) {
            solutions.add(bestSolution);
        }

    }

    private void logDiscoveredSolution(SearchStrategy.DiscoveredSolution discoveredSolution) {
        LOG.d("discovered solution: {}", discoveredSolution);
        logSolution(discoveredSolution.getSolution());
    }

    private void logSolutions(Collection<RoutingSolution> solutions) {
        for (RoutingSolution sol : solutions) {
            logSolution(sol);
        }
    }

    /**
     * Logs one line per route as "vehicleId : [ job ids ]", then one line of unassigned job ids.
     */
    private void logSolution(RoutingSolution solution) {
        LOG.d("solution costs: {}", solution.getCost());
        for (VehicleRoute route : solution.getRoutes()) {
            StringBuilder strb = new StringBuilder();
            strb.append(route.getVehicle().getId());
            strb.append(" : ");
            strb.append("[ ");
            // Only job activities are listed; other activity types are left out.
            for (TourActivity ea : route.getActivities()) {
                if (ea instanceof TourActivity.JobActivity) {
                    TourActivity.JobActivity jobActivity = ((TourActivity.JobActivity) ea);
                    strb.append(jobActivity.getJob().getId());
                    strb.append(" ");
                }
            }
            strb.append("]");
            LOG.k(strb.toString());
        }
        StringBuilder strb = new StringBuilder();
        strb.append("unassigned : [ ");
        for (Job job : solution.getUnassignedJobs()) {
            strb.append(job.getId());
            strb.append(" ");
        }
        strb.append("]");
        LOG.k(strb.toString());

    }

    private void updateBest(SearchStrategy.DiscoveredSolution discoveredSolution) {
        // A null result leaves the best unchanged. Only a strictly lower cost replaces it, so on a
        // tie the earlier solution stays.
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
     * Always added to the general list, and also registered with the strategy manager for each
     * listener interface it implements.
     */
    public void addListener(AlgorithmListener listener) {
        listeners.add(listener);
        if (listener instanceof StrategyListener) {
            solverState.addStrategyListener((StrategyListener) listener);
        }
        if (listener instanceof ModuleListener) {
            solverState.addModuleListener((ModuleListener) listener);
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
    public Collection<RoutingSolution> solve() {
        LOG.b("algorithm starts: [maxIterations={}]", maxIterations);
        // Held as a double so the elapsed time divides to fractional seconds; 2500 ms logs 2.5.
        double start = System.currentTimeMillis();
        // Stays maxIterations unless a criterion stops the loop; it then holds the 1-based
        // iteration reached.
        int i = maxIterations;
        iterationCounter.reset();
        // Works on a copy, so start listeners can add solutions, such as the initial one, without
        // changing this.solutions.
        Collection<RoutingSolution> solutions = new ArrayList<RoutingSolution>(this.solutions);

        runInitialization(problem, solutions);

        // Recomputed from the start list on every solve, after the start listeners have run.
        bestSolution = SolutionSelector.bestOf(solutions);
        if (LOG.g()) {
            logSolutions(solutions);
        }
        LOG.i("iterations start");
        for (int iteration = 0; iteration < maxIterations; iteration++) {
            // Listeners get 1-based iteration numbers, while the log below uses the 0-based index.
            notifyIterationStart(iteration + 1, problem, solutions);
            LOG.h("start iteration: {}", iteration);
            iterationCounter.increment();
            SearchStrategy.DiscoveredSolution newSolution = solverState.getRandomStrategy().run(problem, solutions);

            if (LOG.g()) {
                logDiscoveredSolution(newSolution);
            }
            updateBest(newSolution);
            notifyIterationResult(newSolution, problem, solutions);

            // When a criterion holds, iterationEnds is not sent for that iteration; the run goes
            // straight to algorithmEnds.
            if (termination.accept(newSolution)) {
                LOG.b("premature algorithm termination at iteration {}", iteration + 1);
                i = iteration + 1;
                break;
            }
            notifyIterationEnd(iteration + 1, problem, solutions);

        }
        LOG.b("iterations end at {} iterations", i);
        // Appended after the loop, so the returned collection holds the working solutions plus the
        // best.
        addBestSolution(solutions);
        notifyFinished(problem, solutions);
        double end = System.currentTimeMillis();
        LOG.b("took {} seconds", ((end - start) / 1000));
        return solutions;
    }

    /**
     * No bounds check. Zero or a negative value skips the loop, leaving the best chosen from the
     * start list.
     */
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
        LOG.h("set maxIterations to {}", maxIterations);
    }

    private void notifyFinished(RoutingProblem problem,
                                Collection<RoutingSolution> solutions) {
        listeners.algorithmEnds(problem, solutions);
    }

    private void runInitialization(RoutingProblem problem,
                                   Collection<RoutingSolution> solutions) {
        listeners.algorithmStarts(problem, this, solutions);
    }

    private void notifyIterationEnd(int i, RoutingProblem problem,
                                    Collection<RoutingSolution> solutions) {
        listeners.iterationEnds(i, problem, solutions);
    }

    private void notifyIterationStart(int i, RoutingProblem problem,
                                      Collection<RoutingSolution> solutions) {
        listeners.iterationStarts(i, problem, solutions);
    }

    private void notifyIterationResult(SearchStrategy.DiscoveredSolution result, RoutingProblem problem,
                                       Collection<RoutingSolution> solutions) {
        listeners.solutionDiscovered(result, problem, solutions);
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

        private final static b_2 LOG = c_2.i(IterationCounter.class);

        private long iterations = 0l;

        private long nextLogAt = 1l;

        private final String prefix;

        public IterationCounter(String prefix) {
            super();
            this.prefix = prefix;
        }

        /**
         * Logs at counts 1, 2, 4, 8 and so on. On the 4th increment nextLogAt goes from 4 to 8 and
         * "iterations 4" is logged.
         */
        public void increment() {
            iterations++;
            if (iterations >= nextLogAt) {
                nextLogAt *= 2;
                LOG.i(prefix + nextLogAt / 2);
            }
        }

        /**
         * Called at each solve so the doubling restarts at 1.
         */
        public void reset() {
            iterations = 0l;
            nextLogAt = 1l;
        }

    }

    public StrategyManager getContext() {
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
    private static class CompositeTerminationCriterion implements TerminationCriterion {

        private Collection<TerminationCriterion> criteria = new ArrayList<>();

        /**
         * An empty list never stops the run early. Criteria are checked in insertion order, and
         * the first one that holds ends the check.
         */
        @Override
        public boolean accept(SearchStrategy.DiscoveredSolution solution) {
            for (TerminationCriterion criterion : criteria) {
                if (criterion.accept(solution)) {
                    return true;
                }
            }
            return false;
        }

    }

}
