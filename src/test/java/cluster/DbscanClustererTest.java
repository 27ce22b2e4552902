/*
 * Tests DbscanClusterer with Euclidean distance on two tight groups of three points and one far
 * point, and checks that a negative radius is refused.
 */
package cluster;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.exception.NotPositiveException;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.junit.Test;

public class DbscanClustererTest {

    private static final class Point implements Clusterable {
        private final double[] coordinates;

        Point(double x, double y) {
            coordinates = new double[] {x, y};
        }

        @Override
        public double[] getCoordinates() {
            return coordinates;
        }
    }

    @Test
    public void groupsDensePointsAndLeavesNoiseOut() {
        Point a1 = new Point(0, 0), a2 = new Point(0, 1), a3 = new Point(1, 0);
        Point b1 = new Point(10, 10), b2 = new Point(10, 11), b3 = new Point(11, 10);
        Point noise = new Point(50, 50);

        // With radius 1.5, each point of a group has both others in range (distances 1, 1 and
        // about 1.41). The point at 50,50 has none, so it is left out as noise.
        List<Cluster<Point>> clusters = new DbscanClusterer<Point>(1.5, 2, new EuclideanDistance())
                .cluster(Arrays.asList(a1, b1, a2, noise, b2, a3, b3));

        // Clusters come in the order their first point appears in the input, and points within
        // each cluster follow input order, even though the input interleaves the groups.
        assertEquals(2, clusters.size());
        assertEquals(Arrays.asList(a1, a2, a3), clusters.get(0).getPoints());
        assertEquals(Arrays.asList(b1, b2, b3), clusters.get(1).getPoints());
    }

    @Test(expected = NotPositiveException.class)
    public void refusesANegativeEps() {
        new DbscanClusterer<Point>(-1, 2, new EuclideanDistance());
    }
}
