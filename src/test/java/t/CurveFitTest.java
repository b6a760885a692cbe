package t;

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
        b_2 one = b_2.a(0, new double[] {5}, new double[][] {{7, 8}});
        b_2 type2 = b_2.a(2, TIMES, VALUES);
        assertTrue(one instanceof b_2.a_2 && type2 instanceof b_2.a_2);
        one.c(100, pos);
        one.e(100, slope);
        one.d(-3, fpos);
        assertArrayEquals(new double[] {7, 8}, pos, 0);
        assertArrayEquals(new double[] {0, 0}, slope, 0);
        assertArrayEquals(new float[] {7, 8}, fpos, 0);
        assertEquals(7, one.b(0), 0);
        // type 2 holds the first point whatever the time
        type2.c(1.5, pos);
        assertArrayEquals(new double[] {0, 0}, pos, 0);
        assertEquals(0, type2.b(2), 0);
    }

    @Test
    public void monotonicFitForType0() {
        b_2 m = b_2.a(0, TIMES, VALUES);
        assertTrue(m instanceof g_2);
        m.c(1, pos);
        assertArrayEquals(new double[] {1, 10}, pos, 1e-9);
        assertEquals(4, m.b(2), 1e-9);
        // a curve through the points, not the chord: below the line between (0,0) and (1,1)
        double mid = m.b(0.5);
        assertTrue(mid > 0 && mid < 0.5);
        m.d(0.5, fpos);
        assertEquals(mid, fpos[0], 1e-6);
        m.e(1, slope);
        assertEquals(2, slope[0], 1e-9);
        assertEquals(10, slope[1], 1e-9);
    }

    @Test
    public void linearFitForOtherTypes() {
        b_2 l = b_2.a(1, TIMES, VALUES);
        assertTrue(l instanceof f);
        l.c(0.5, pos);
        l.e(0.5, slope);
        assertArrayEquals(new double[] {0.5, 5}, pos, 1e-9);
        assertArrayEquals(new double[] {1, 10}, slope, 1e-9);
        l.d(1.5, fpos);
        assertArrayEquals(new float[] {2.5f, 15}, fpos, 1e-6f);
        assertEquals(2.5, l.b(1.5), 1e-9);
    }
}
