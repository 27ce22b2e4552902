/*
 * Single-method predicate that decides whether one solver item is accepted.
 */
package app.filter;

import routing.solver.Solver;

public interface Filter2 {
    boolean accept(Solver.Item item);
}
