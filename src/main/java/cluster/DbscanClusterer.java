package cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.exception.NotPositiveException;
import org.apache.commons.math3.ml.distance.DistanceMeasure;
import org.apache.commons.math3.util.MathUtils;

/**
 * Implements the DBSCAN
 * (Density Based Clustering) algorithm.
 * <p>
 * <strong>Parameters:</strong>
 * <ul>
 * <li>Neighborhood size
 * (<code>eps</code>): maximum radius of the neighborhood to be considered</li>
 * <li>Minimum number of neighbors needed for a cluster (<code>minPts</code>)
 * to form</li>
 * </ul>
 */
public class DbscanClusterer<T extends Clusterable> extends AbstractClusterer<T> {

    /** Maximum radius of the neighborhood to be considered. */
    private final double eps;

    /** Minimum number of points needed for a cluster. */
    private final int minPts;

    /** Status of a point during the clustering process. */
    private enum PointStatus {
        /** The point is considered to be noise. */
        NOISE,
        /** The point is already part of a cluster. */
        PART_OF_CLUSTER
    }

    /**
     * Creates a new instance of a DbscanClusterer.
     *
     * @param eps    maximum radius of the neighborhood to be considered
     * @param minPts minimum number of points needed for a cluster
     * @throws NotPositiveException if <code>eps &lt; 0.0</code> or <code>minPts &lt; 0</code>
     */
    public DbscanClusterer(final double eps, final int minPts, final DistanceMeasure distanceMeasure) {
        super(distanceMeasure);

        // Zero is allowed for both. With eps 0, only points at distance 0 are linked. With minPts
        // 0, every point starts a cluster, even an isolated one.
        if (eps < 0.0d) {
            throw new NotPositiveException(eps);
        }
        if (minPts < 0) {
            throw new NotPositiveException(minPts);
        }
        this.eps = eps;
        this.minPts = minPts;
    }

    /**
     * Adds point and everything density-reachable from it. seeds grows while it is being walked,
     * so the index loop picks up points that mergeSeeds appends; an iterator would throw
     * ConcurrentModificationException.
     */
    private Cluster<T> expandCluster(Cluster<T> cluster, T point, List<T> neighbors,
                                     Collection<T> points, Map<Clusterable, PointStatus> visitedPoints) {
        cluster.addPoint(point);
        visitedPoints.put(point, PointStatus.PART_OF_CLUSTER);

        // Copied so that mergeSeeds does not change the caller's neighbor list.
        List<T> seeds = new ArrayList<>(neighbors);
        int index = 0;
        while (index < seeds.size()) {
            final T current = seeds.get(index);
            PointStatus pStatus = visitedPoints.get(current);
            // only check non-visited points
            if (pStatus == null) {
                final List<T> currentNeighbors = findNeighbors(current, points);
                // Only core points widen the frontier; all other points join as border points.
                if (currentNeighbors.size() >= minPts) {
                    seeds = mergeSeeds(seeds, currentNeighbors);
                }
            }
            // A point marked NOISE earlier is not expanded again, but it is still added here as a
            // border point.
            if (pStatus != PointStatus.PART_OF_CLUSTER) {
                visitedPoints.put(current, PointStatus.PART_OF_CLUSTER);
                cluster.addPoint(current);
            }
            index++;
        }
        return cluster;
    }

    /**
     * Returns a list of density-reachable neighbors of <code>point</code>.
     *
     * @param point  the point to look for
     * @param points possible neighbors
     * @return the List of neighbors
     */
    private List<T> findNeighbors(final T point, final Collection<T> points) {
        final List<T> neighbors = new ArrayList<>();
        for (T neighbor : points) {
            // Identity, not equals, excludes the point itself, so minPts counts other points only:
            // minPts 2 needs two further points within eps. A distinct object at the same
            // coordinates counts as a neighbor at distance 0.
            if (point != neighbor && distance(neighbor, point) <= eps) {
                neighbors.add(neighbor);
            }
        }
        return neighbors;
    }

    /**
     * Merges two lists together.
     *
     * @param one first list
     * @param two second list
     * @return merged lists
     */
    private List<T> mergeSeeds(List<T> one, List<T> two) {
        // The set gives constant-time lookups. one is changed in place and returned.
        final Set<T> oneSet = new HashSet<>(one);
        for (T item : two) {
            if (!oneSet.contains(item)) {
                one.add(item);
            }
        }
        return one;
    }

    /**
     * Performs DBSCAN cluster analysis.
     * <p>
     * <strong>Algorithm description:</strong> In contrast to partitioning algorithms
     * such as KMeans++, DBSCAN does not expect an initial number of
     * clusters or an initial set of seed points, instead it works as follows:
     * <ul>
     * <li>Find a point, p, that has not yet been visited and mark it as 'visited'.</li>
     * <li>Calculate the neighborhood, N, of points with a radius of <code>eps</code> from p using
     * distance measure.</li>
     * <li>If the number of points in N is equal or greater than minPts, the point p is
     * considered part of a <i>cluster</i>. If not, the point is labeled as 'noise'.</li>
     * <li>If p is part of a cluster, perform the step 2 on each point from N and, if not
     * already part of a cluster, include these into the cluster.</li>
     * </ul></p>
     * <p>
     * Using this algorithm, we can have clusters that are not centered around a centroid, can be
     * very different in size, have different minimum intra-cluster distances for each cluster,
     * and so on.</p>
     *
     * @param points the array of points to cluster
     * @return the list of clusters
     */
    public List<Cluster<T>> cluster(final Collection<T> points) {

        MathUtils.checkNotNull(points);

        // Clusters are listed in the order their first core point appears in the collection's
        // iteration order.
        final List<Cluster<T>> clusters = new ArrayList<>();
        // Keyed through equals and hashCode, so equal points share one status.
        final Map<Clusterable, PointStatus> visited = new HashMap<>();

        for (T point : points) {
            // Skips points that are already clustered or marked as noise. A noise point can still
            // be absorbed later by expandCluster.
            if (visited.get(point) != null) {
                continue;
            }
            // Every neighborhood is a full scan, so a run makes on the order of n squared distance
            // calls.
            final List<T> neighbors = findNeighbors(point, points);
            if (neighbors.size() >= minPts) {
                final Cluster<T> cluster = new Cluster<>();
                clusters.add(expandCluster(cluster, point, neighbors, points, visited));
            } else {
                visited.put(point, PointStatus.NOISE);
            }
        }
        return clusters;
    }
}
