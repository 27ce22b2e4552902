/*
 * Wires the standard routing checks into a problem's constraint and state managers. setup adds
 * time window, load, skills and vehicle-switch constraints, and turns on load, time window and
 * skill state tracking. It also registers state updaters for open-route end locations, practical
 * time windows per vehicle type, activity times, variable costs and future waiting times. The
 * passed managers are changed in place; SolverBuilder.build calls this when enableInitialization
 * is set.
 */
package routing.solver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.graphhopper.jsprit.core.problem.VehicleRoutingProblem;
import com.graphhopper.jsprit.core.problem.constraint.ConstraintManager;
import com.graphhopper.jsprit.core.problem.constraint.SwitchNotFeasible;
import com.graphhopper.jsprit.core.problem.solution.route.VehicleRoute;
import com.graphhopper.jsprit.core.algorithm.state.UpdateActivityTimes;
import com.graphhopper.jsprit.core.algorithm.state.UpdateEndLocationIfRouteIsOpen;
import com.graphhopper.jsprit.core.algorithm.state.StateManager;
import com.graphhopper.jsprit.core.algorithm.state.UpdateVehicleDependentPracticalTimeWindows;
import com.graphhopper.jsprit.core.algorithm.state.UpdateVariableCosts;
import com.graphhopper.jsprit.core.algorithm.state.UpdateFutureWaitingTimes;
import com.graphhopper.jsprit.core.util.ActivityTimeTracker;
import com.graphhopper.jsprit.core.problem.vehicle.Vehicle;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleTypeKey;

/**
 * Registers the core constraints and state updaters for a routing problem.
 */
public class SolverSetup {

    public static void setup(ConstraintManager insertionQueue, StateManager listeners,
                             VehicleRoutingProblem problem) {
        insertionQueue.addTimeWindowConstraint();
        insertionQueue.addLoadConstraint();
        insertionQueue.addSkillsConstraint();
        // The switch constraint reads route states from the same state manager that the updaters
        // below maintain.
        insertionQueue.addConstraint(new SwitchNotFeasible(listeners));
        listeners.updateLoadStates();
        listeners.updateTimeWindowStates();
        final UpdateVehicleDependentPracticalTimeWindows vehicleSupplier =
                new UpdateVehicleDependentPracticalTimeWindows(listeners, problem.getTransportCosts(), problem.getActivityCosts());
        // This callback decides which vehicles practical time windows are computed for: one
        // vehicle per type key.
        vehicleSupplier.setVehiclesToUpdate(new UpdateVehicleDependentPracticalTimeWindows.VehiclesToUpdate() {

            // first vehicle seen for each type key
            Map<VehicleTypeKey, Vehicle> vehiclesById = new HashMap<VehicleTypeKey, Vehicle>();

            @Override
            public Collection<Vehicle> get(VehicleRoute currentRoute) {
                // The map is filled on the first call and then reused for every later route.
                if (vehiclesById.isEmpty()) {
                    for (Vehicle vehicle : problem.getVehicles()) {
                        // The first vehicle in the problem's iteration order wins for each type
                        // key. Example: vehicles v1 and v2 of type A and v3 of type B give v1 and
                        // v3.
                        if (!vehiclesById.containsKey(vehicle.getVehicleTypeIdentifier())) {
                            vehiclesById.put(vehicle.getVehicleTypeIdentifier(), vehicle);
                        }
                    }
                }
                // A fresh collection on each call, so callers never hold a view of the cached map.
                Collection<Vehicle> vehicles = new ArrayList<Vehicle>();
                vehicles.addAll(vehiclesById.values());
                return vehicles;
            }
        });
        listeners.addStateUpdater(new UpdateEndLocationIfRouteIsOpen());
        listeners.addStateUpdater(vehicleSupplier);

        listeners.updateSkillStates();

        // Activities are timed to start as soon as their time window opens.
        listeners.addStateUpdater(new UpdateActivityTimes(problem.getTransportCosts(),
                ActivityTimeTracker.ActivityPolicy.AS_SOON_AS_TIME_WINDOW_OPENS, problem.getActivityCosts()));
        listeners.addStateUpdater(
                new UpdateVariableCosts(problem.getActivityCosts(), problem.getTransportCosts(), listeners));
        listeners.addStateUpdater(new UpdateFutureWaitingTimes(
                listeners, problem.getTransportCosts()));
    }

}
