/*
 * Every getPos and getSlope call goes unchanged to the wrapped core fit, so the results and the
 * rules on array length are those of that class. The single-value getPos asks for dimension 0
 * only, so a curve with several values per time returns just its first.
 */
package app.motion;

/**
 * Linear fit (spline types other than 0 and 2), handed on to constraintlayout-core's
 * LinearCurveFit.
 */
public final class LinearCurveFit extends CurveFit {
    public final androidx.constraintlayout.core.motion.utils.LinearCurveFit fit;

    public LinearCurveFit(double[] times, double[][] values) {
        this.fit = new androidx.constraintlayout.core.motion.utils.LinearCurveFit(times, values);
    }

    @Override
    public final double getPos(double time) { return this.fit.getPos(time, 0); }
    @Override
    public final void getPos(double time, double[] pos) { this.fit.getPos(time, pos); }
    @Override
    public final void getPos(double time, float[] pos) { this.fit.getPos(time, pos); }
    @Override
    public final void getSlope(double time, double[] slope) { this.fit.getSlope(time, slope); }
}
