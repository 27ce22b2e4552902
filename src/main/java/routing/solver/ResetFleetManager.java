package routing.solver;

import java.util.ArrayList;
import java.util.Collection;

import insertion.InsertionStartsListener;
import job.Job;
import route.VehicleRoute;
import vehicle.FleetManager;

/**
 * 
 * Initialize the fleet manager.
 * 
 */
public class ResetFleetManager implements InsertionStartsListener {

    private FleetManager fleetManager;

    public ResetFleetManager(FleetManager fleetManager) {
        this.fleetManager = fleetManager;
    }

    /**
     * Unlocks everything, then relocks each vehicle that already has a route. The copy keeps the
     * loop independent of the caller's collection.
     */
    @Override
    public void informInsertionStarts(Collection<VehicleRoute> solutionRoutes, Collection<Job> problemJobs) {
        fleetManager.unlockAll();
        Collection<VehicleRoute> routes = new ArrayList<VehicleRoute>(solutionRoutes);
        for (VehicleRoute route : routes) {
            fleetManager.lock(route.getVehicle());
        }
    }

    @Override
    public String toString() {
        return "[name=resetAndIniFleetManager]";
    }

}
