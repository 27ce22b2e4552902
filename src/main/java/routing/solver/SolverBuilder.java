/*
 * Assembles a Solver from a problem, a fleet manager, a state manager and a constraint manager.
 * Strategies, a random source, an insertion strategy with its cost calculator, and optional
 * constraint setup are collected through chained calls. build creates the Solver, wires the fleet
 * bookkeeping listeners into both the solver and the insertion strategy, and registers one
 * acceptor as a listener. When an insertion strategy is set, a start listener also adds an initial
 * solution from InitialSolutionCreator if a run starts with none.
 */
package routing.solver;

import java.util.Collection;
import java.util.Random;

import com.graphhopper.jsprit.core.algorithm.acceptor.SchrimpfAcceptance;
import com.graphhopper.jsprit.core.algorithm.acceptor.SolutionAcceptor;
import com.graphhopper.jsprit.core.algorithm.SearchStrategy;
import com.graphhopper.jsprit.core.algorithm.SearchStrategyManager;
import com.graphhopper.jsprit.core.algorithm.VehicleRoutingAlgorithm;
import com.graphhopper.jsprit.core.problem.VehicleRoutingProblem;
import com.graphhopper.jsprit.core.problem.constraint.ConstraintManager;
import com.graphhopper.jsprit.core.algorithm.listener.AlgorithmStartsListener;
import com.graphhopper.jsprit.core.algorithm.recreate.InsertionStrategy;
import com.graphhopper.jsprit.core.algorithm.recreate.VehicleSwitched;
import com.graphhopper.jsprit.core.problem.solution.VehicleRoutingProblemSolution;
import com.graphhopper.jsprit.core.problem.solution.SolutionCostCalculator;
import com.graphhopper.jsprit.core.algorithm.state.StateManager;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleFleetManager;

/**
 * Builder for vehicle routing problem {@link Solver}
 *
 */
public class SolverBuilder {
    /**
     * Receives the core constraints from SolverSetup when enableInitialization has been called.
     */
    private final ConstraintManager insertionQueue;

    private final VehicleRoutingProblem problem;
    private final VehicleFleetManager fleetManager;

    private SearchStrategyManager solverState;
    /**
     * A state manager, registered as a listener on the solver and, when one is set, on the
     * insertion strategy.
     */
    private final StateManager listeners;
    /**
     * Set by enableInitialization; it makes build call SolverSetup.setup first.
     */
    private boolean enableDebugChecks = false;
    /**
     * The insertion strategy. While it is null, build wires nothing into it and adds no
     * initial-solution listener.
     */
    private InsertionStrategy constraints;
    private SolutionCostCalculator initialSolutionFactory;
    /**
     * Passed to the Solver constructor; it stays null unless withInitialSolution is called.
     */
    private SolutionCostCalculator initialSolution = null;

    /** Creates a default {@link SolverBuilder} that creates an {@link Solver}. */
    SolverBuilder(VehicleRoutingProblem problem, VehicleFleetManager fleetManager,
                  StateManager listeners, ConstraintManager insertionQueue) {
        this.problem = problem;
        this.fleetManager = fleetManager;
        this.listeners = listeners;
        this.insertionQueue = insertionQueue;
        // Each builder owns its own strategy manager, which addObjective and withRandom change
        // before build.
        solverState = new SearchStrategyManager();
    }

    private void addInitialSolutionIfEmpty(VehicleRoutingProblem problem, VehicleRoutingAlgorithm vra,
                                           Collection<VehicleRoutingProblemSolution> solutions) {
        // Fills only an empty collection, so solutions that are already present stay as they are.
        if (solutions.isEmpty()) {
            InitialSolutionCreator isc = new InitialSolutionCreator(constraints, initialSolutionFactory);
            // Uses the builder's problem field rather than the problem argument passed in by the
            // listener.
            VehicleRoutingProblemSolution initialSol = isc.createInitialSolution(this.problem);
            solutions.add(initialSol);
        }
    }

    // Registers the first listening acceptor among the strategies as a listener.
    private void applyPreassignments(Solver vra) {
        // The manager's strategies are scanned in order. Once one SchrimpfAcceptance is
        // registered, later ones are skipped; if there is none, nothing is added.
        SchrimpfAcceptance listener = null;
        for (SearchStrategy acRoute : vra.getContext().getStrategies()) {
            SolutionAcceptor act = acRoute.getSolutionAcceptor();
            if (act instanceof SchrimpfAcceptance) {
                if (listener == null) {
                    listener = (SchrimpfAcceptance) act;
                    vra.addListener(listener);
                }
            }
        }
    }

    public Solver build() {
        if (enableDebugChecks) {
            // Runs before the solver exists and changes only the constraint and state managers.
            SolverSetup.setup(insertionQueue, listeners, problem);
        }

        Solver vra = new Solver(problem, solverState, initialSolution);
        vra.addListener(listeners);

        // The same three listener objects go to the solver and to the insertion strategy. Fleet
        // locks are therefore reset, and empty routes dropped, around every insertion pass,
        // including the one that builds the initial solution.
        RemoveEmptyVehicles removeEmptyVehicles = new RemoveEmptyVehicles(fleetManager);
        ResetFleetManager initFleetManager = new ResetFleetManager(fleetManager);
        VehicleSwitched dummyLocationBuilder = new VehicleSwitched(fleetManager);

        vra.addListener(removeEmptyVehicles);
        vra.addListener(initFleetManager);
        vra.addListener(dummyLocationBuilder);

        if (constraints != null) {
            // Each contains check stops an object already registered with the strategy from being
            // added again. This matters most for the state manager, which is the same object on
            // every build.
            if (!constraints.getListeners().contains(removeEmptyVehicles)) {
                constraints.addListener(removeEmptyVehicles);
            }
            if (!constraints.getListeners().contains(initFleetManager)) {
                constraints.addListener(initFleetManager);
            }
            if (!constraints.getListeners().contains(dummyLocationBuilder)) {
                constraints.addListener(dummyLocationBuilder);
            }

            if (!constraints.getListeners().contains(listeners)) {
                constraints.addListener(listeners);
            }

            // vra2 is the Solver whose start listeners are running. The initial solution goes into
            // that run's solutions copy before solve picks the best.
            vra.addListener((AlgorithmStartsListener) (problem, vra2, solutions) -> {
                addInitialSolutionIfEmpty(problem, vra2, solutions);
            });
        }
        postProcess(vra);

        return vra;
    }

    /**
     * The two are used together: the strategy inserts jobs for the initial solution, and the
     * calculator prices it.
     */
    public SolverBuilder withConstraints(InsertionStrategy constraints,
                                         SolutionCostCalculator initialSolutionFactory) {
        this.constraints = constraints;
        this.initialSolutionFactory = initialSolutionFactory;
        return this;

    }

    private void postProcess(Solver vra) {
        applyPreassignments(vra);
    }

    /**
     * Static entry point that does the same as the package-private constructor.
     */
    public static SolverBuilder create(VehicleRoutingProblem problem,
                                       VehicleFleetManager fleetManager, StateManager listeners,
                                       ConstraintManager insertionQueue) {
        return new SolverBuilder(problem, fleetManager, listeners, insertionQueue);
    }

    public SolverBuilder enableInitialization() {
        enableDebugChecks = true;
        return this;
    }

    /**
     * Sets the random source the strategy manager uses when solve picks a strategy.
     */
    public SolverBuilder withRandom(Random random) {
        solverState.setRandom(random);
        return this;
    }

    public SolverBuilder withInitialSolution(
            SolutionCostCalculator initialSolution) {
        this.initialSolution = initialSolution;
        return this;
    }

    /**
     * Adds a search strategy, with the given weight, to the pool that solve draws from.
     */
    public SolverBuilder addObjective(SearchStrategy objective, double weight) {
        solverState.addStrategy(objective, weight);
        return this;
    }
}
