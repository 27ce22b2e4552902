package routing.solver;

import java.util.Collection;
import java.util.Iterator;

import insertion.InsertionEndsListener;
import job.Job;
import route.VehicleRoute;
import vehicle.FleetManager;

/**
 * Removes empty routes from a solution and hands their vehicles back to the fleet manager.
 */
public class RemoveEmptyVehicles implements InsertionEndsListener {

    private FleetManager fleetManager;

    public RemoveEmptyVehicles(FleetManager fleetManager) {
        this.fleetManager = fleetManager;
    }

    /**
     * Empty routes are removed in place through the iterator, so the caller's collection shrinks.
     * Each vehicle is unlocked before its route is dropped.
     */
    @Override
    public void informInsertionEnds(Collection<VehicleRoute> vehicleRoutes, Collection<Job> unassignedJobs) {
        Iterator<VehicleRoute> iter = vehicleRoutes.iterator();
        while (iter.hasNext()) {
            VehicleRoute route = iter.next();
            if (route.isEmpty()) {
                fleetManager.unlock(route.getVehicle());
                iter.remove();
            }
        }
    }

    @Override
    public String toString() {
        return "[name=removeEmptyVehicles]";
    }

}
