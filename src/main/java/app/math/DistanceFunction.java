package app.math;

import java.io.Serializable;

/**
 * Computes the distance between two data points
 */
public interface DistanceFunction extends Serializable {

    /**
     * Compute the distance between two numeric vectors
     *
     * @param v1 Vector 1
     * @param v2 Vector 2
     * @return Distance between v1 and v2
     */
    double distance(double[] v1, double[] v2);

}
