package routing.solver;

import listener.ModuleListener;
import solution.RoutingSolution;

public interface SolverListener {
    void onEvent(ModuleListener event);
    RoutingSolution postProcess(RoutingSolution solution);
}
