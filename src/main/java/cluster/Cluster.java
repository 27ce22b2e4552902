package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Cluster holding a set of {@link Clusterable} points. */
public class Cluster<T extends Clusterable> implements Serializable {
    private final List<T> points = new ArrayList<>();
    public void addPoint(final T point) {
        points.add(point);
    }
    /**
     * Returns the live list; edits made through it change the cluster.
     */
    public List<T> getPoints() {
        return points;
    }
}
