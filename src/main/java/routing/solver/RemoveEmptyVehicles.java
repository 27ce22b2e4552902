/*
 * Runs after each insertion pass ends. It walks the route collection and, for every empty route,
 * unlocks the route's vehicle in the fleet manager and removes the route, so that vehicle is free
 * again for later insertions.
 */
package routing.solver;

import java.util.Collection;
import java.util.Iterator;

import com.graphhopper.jsprit.core.algorithm.recreate.listener.InsertionEndsListener;
import com.graphhopper.jsprit.core.problem.job.Job;
import com.graphhopper.jsprit.core.problem.solution.route.VehicleRoute;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleFleetManager;

/**
 * Removes empty routes from a solution and hands their vehicles back to the fleet manager.
 */
public class RemoveEmptyVehicles implements InsertionEndsListener {

    private VehicleFleetManager fleetManager;

    public RemoveEmptyVehicles(VehicleFleetManager fleetManager) {
        this.fleetManager = fleetManager;
    }

    @Override
    public void informInsertionEnds(Collection<VehicleRoute> vehicleRoutes, Collection<Job> unassignedJobs) {
        Iterator<VehicleRoute> iter = vehicleRoutes.iterator();
        while (iter.hasNext()) {
            VehicleRoute route = iter.next();
            if (route.isEmpty()) {
                fleetManager.unlock(route.getVehicle());
                // Removing through the iterator avoids a ConcurrentModificationException, but the
                // passed collection must support removal.
                iter.remove();
            }
        }
    }

    @Override
    public String toString() {
        return "[name=removeEmptyVehicles]";
    }

}
