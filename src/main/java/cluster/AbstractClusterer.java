package cluster;

import org.apache.commons.math3.ml.distance.DistanceMeasure;

/**
 * Base class for clustering algorithms.
 */
public abstract class AbstractClusterer<T extends Clusterable> {

    /**
     * The distance measure to use.
     */
    private DistanceMeasure distanceMeasure;

    /**
     * Build a clusterer based on a distance measure.
     * @param measure the distance measure to use
     */
    protected AbstractClusterer(DistanceMeasure measure) {
        // Stored unchecked; a null measure only fails when distance() is first called.
        distanceMeasure = measure;
    }

    /**
     * Returns the distance between the two given points.
     * @return the distance between the two points
     */
    protected double distance(final Clusterable p1, final Clusterable p2) {
        // Coordinates are fetched anew on each call.
        return distanceMeasure.compute(p1.getCoordinates(), p2.getCoordinates());
    }
}
