package cluster;

/** Interface implemented by points that the clustering algorithms can
 * process.
 * @see Cluster
 */
public interface Clusterable {
    /**
     * Called again for every distance computed, so it should be cheap.
     */
    double[] getCoordinates();
}
