/*
 * Checks which fit CurveFit.get returns for a type code and a point set, and the positions and
 * slopes each fit gives at sample times. TIMES and VALUES hold three points with two columns. The
 * array forms fill every column, while the scalar getPos gives column 0.
 */
package app.motion;

import static org.junit.Assert.*;

import org.junit.Test;

public class CurveFitTest {
    private static final double[] TIMES = {0, 1, 2};
    private static final double[][] VALUES = {{0, 0}, {1, 10}, {4, 20}};
    private final double[] pos = new double[2];
    private final double[] slope = new double[2];
    private final float[] fpos = new float[2];

    @Test
    public void constantFitForOnePointOrType2() {
        // A single point gives a constant fit even with type 0: its position is that point at any
        // time, and its slope is zero.
        CurveFit one = CurveFit.get(0, new double[] {5}, new double[][] {{7, 8}});
        CurveFit type2 = CurveFit.get(2, TIMES, VALUES);
        assertTrue(one instanceof CurveFit.Constant && type2 instanceof CurveFit.Constant);
        one.getPos(100, pos);
        one.getSlope(100, slope);
        one.getPos(-3, fpos);
        assertArrayEquals(new double[] {7, 8}, pos, 0);
        assertArrayEquals(new double[] {0, 0}, slope, 0);
        assertArrayEquals(new float[] {7, 8}, fpos, 0);
        assertEquals(7, one.getPos(0), 0);
        // type 2 holds the first point whatever the time
        type2.getPos(1.5, pos);
        assertArrayEquals(new double[] {0, 0}, pos, 0);
        assertEquals(0, type2.getPos(2), 0);
    }

    @Test
    public void monotonicFitForType0() {
        CurveFit m = CurveFit.get(0, TIMES, VALUES);
        assertTrue(m instanceof MonotonicCurveFit);
        m.getPos(1, pos);
        // The fit passes through each given point.
        assertArrayEquals(new double[] {1, 10}, pos, 1e-9);
        assertEquals(4, m.getPos(2), 1e-9);
        // a curve through the points, not the chord: below the line between (0,0) and (1,1)
        double mid = m.getPos(0.5);
        // Column 0 rises by 1 and then by 3, so the curve bends below the chord on the first
        // interval.
        assertTrue(mid > 0 && mid < 0.5);
        m.getPos(0.5, fpos);
        assertEquals(mid, fpos[0], 1e-6);
        m.getSlope(1, slope);
        // At the inner point the slope here equals the mean of the two neighbouring secants: (1 +
        // 3) / 2 = 2 for column 0 and (10 + 10) / 2 = 10 for column 1.
        assertEquals(2, slope[0], 1e-9);
        assertEquals(10, slope[1], 1e-9);
    }

    @Test
    public void linearFitForOtherTypes() {
        CurveFit l = CurveFit.get(1, TIMES, VALUES);
        assertTrue(l instanceof LinearCurveFit);
        l.getPos(0.5, pos);
        l.getSlope(0.5, slope);
        // Type 1 interpolates straight between points: halfway from (0,0) to (1,10) gives (0.5,
        // 5), and the slope is that interval's secant.
        assertArrayEquals(new double[] {0.5, 5}, pos, 1e-9);
        assertArrayEquals(new double[] {1, 10}, slope, 1e-9);
        l.getPos(1.5, fpos);
        // At 1.5 the point is halfway from (1,10) to (4,20), which gives (2.5, 15).
        assertArrayEquals(new float[] {2.5f, 15}, fpos, 1e-6f);
        assertEquals(2.5, l.getPos(1.5), 1e-9);
    }
}
