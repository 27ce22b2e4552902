/*
 * Runs at the start of each insertion pass. It unlocks every vehicle and then locks only the
 * vehicles of routes already in the solution, so the fleet manager's lock state matches the
 * current routes before jobs are inserted.
 */
package routing.solver;

import java.util.ArrayList;
import java.util.Collection;

import com.graphhopper.jsprit.core.algorithm.recreate.listener.InsertionStartsListener;
import com.graphhopper.jsprit.core.problem.job.Job;
import com.graphhopper.jsprit.core.problem.solution.route.VehicleRoute;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleFleetManager;

/**
 * 
 * Initialize the fleet manager.
 * 
 */
public class ResetFleetManager implements InsertionStartsListener {

    private VehicleFleetManager fleetManager;

    public ResetFleetManager(VehicleFleetManager fleetManager) {
        this.fleetManager = fleetManager;
    }

    @Override
    public void informInsertionStarts(Collection<VehicleRoute> solutionRoutes, Collection<Job> problemJobs) {
        fleetManager.unlockAll();
        // The loop iterates a copy, so it does not depend on later changes to the passed
        // collection.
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
