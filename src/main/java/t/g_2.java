package t;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

/**
 * Monotonic spline fit (spline type 0), handed on to constraintlayout-core's MonotonicCurveFit.
 */
public final class g_2 extends b_2 {
    public final MonotonicCurveFit a;

    public g_2(double[] times, double[][] values) {
        this.a = new MonotonicCurveFit(times, values);
    }

    @Override
    public final double b(double time) { return this.a.getPos(time, 0); }
    @Override
    public final void c(double time, double[] pos) { this.a.getPos(time, pos); }
    @Override
    public final void d(double time, float[] pos) { this.a.getPos(time, pos); }
    @Override
    public final void e(double time, double[] slope) { this.a.getSlope(time, slope); }
}
