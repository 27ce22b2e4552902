package routing.solver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.model2.RoutingProblem;
import constraint.ConstraintRegistry;
import constraint.SwitchConstraint;
import route.VehicleRoute;
import state.ActivityTimesUpdater;
import state.EndLocationUpdater;
import state.StateRegistry;
import state.TimeWindowUpdater;
import state.VariableCostsUpdater;
import state.WaitingTimesUpdater;
import util.ActivityTimeTracker;
import vehicle.Vehicle;
import vehicle.VehicleTypeKey;

/**
 * Registers the core constraints and state updaters for a routing problem.
 */
public class SolverSetup {

    /**
     * SolverBuilder.build calls this only after enableInitialization. Constraints go into
     * insertionQueue and state updaters into listeners.
     */
    public static void setup(ConstraintRegistry insertionQueue, StateRegistry listeners,
                             RoutingProblem problem) {
        insertionQueue.addTimeWindowConstraint();
        insertionQueue.addLoadConstraint();
        insertionQueue.addSkillsConstraint();
        insertionQueue.addConstraint(new SwitchConstraint(listeners));
        listeners.updateLoadStates();
        listeners.updateTimeWindowStates();
        final TimeWindowUpdater vehicleSupplier =
                new TimeWindowUpdater(listeners, problem.getTransportCosts(), problem.getActivityCosts());
        // The supplier ignores currentRoute and always returns one vehicle per type key.
        vehicleSupplier.setVehiclesToUpdate(new TimeWindowUpdater.VehiclesToUpdate() {

            // first vehicle seen for each type key
            Map<VehicleTypeKey, Vehicle> vehiclesById = new HashMap<VehicleTypeKey, Vehicle>();

            @Override
            public Collection<Vehicle> get(VehicleRoute currentRoute) {
                // Filled on the first call and never refreshed, so later vehicle changes in the
                // problem are not seen. For vehicles A1 and A2 of type A and B1 of type B, the
                // result is A1 and B1.
                if (vehiclesById.isEmpty()) {
                    for (Vehicle vehicle : problem.getVehicles()) {
                        if (!vehiclesById.containsKey(vehicle.getTypeKey())) {
                            vehiclesById.put(vehicle.getTypeKey(), vehicle);
                        }
                    }
                }
                // A fresh list on each call, so callers can change it without touching the cached
                // map.
                Collection<Vehicle> vehicles = new ArrayList<Vehicle>();
                vehicles.addAll(vehiclesById.values());
                return vehicles;
            }
        });
        listeners.addStateUpdater(new EndLocationUpdater());
        listeners.addStateUpdater(vehicleSupplier);

        listeners.updateSkillStates();

        // Activity times assume service starts as soon as the time window opens.
        listeners.addStateUpdater(new ActivityTimesUpdater(problem.getTransportCosts(),
                ActivityTimeTracker.ActivityPolicy.AS_SOON_AS_TIME_WINDOW_OPENS, problem.getActivityCosts()));
        listeners.addStateUpdater(
                new VariableCostsUpdater(problem.getActivityCosts(), problem.getTransportCosts(), listeners));
        listeners.addStateUpdater(new WaitingTimesUpdater(
                listeners, problem.getTransportCosts()));
    }

}
