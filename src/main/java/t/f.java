package t;

import androidx.constraintlayout.core.motion.utils.LinearCurveFit;

/**
 * Linear fit (spline types other than 0 and 2), handed on to constraintlayout-core's
 * LinearCurveFit.
 */
public final class f extends b_2 {
    public final LinearCurveFit a;

    public f(double[] times, double[][] values) {
        this.a = new LinearCurveFit(times, values);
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
