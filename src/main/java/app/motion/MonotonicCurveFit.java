package app.motion;

/**
 * Monotonic spline fit (spline type 0), handed on to constraintlayout-core's MonotonicCurveFit.
 */
public final class MonotonicCurveFit extends CurveFit {
    public final androidx.constraintlayout.core.motion.utils.MonotonicCurveFit fit;

    /**
     * The core fit is built once from times and values here, and every later query reuses it.
     */
    public MonotonicCurveFit(double[] times, double[][] values) {
        this.fit = new androidx.constraintlayout.core.motion.utils.MonotonicCurveFit(times, values);
    }

    /**
     * Dimension 0 only: for a curve with several values per time, this returns the first value
     * alone.
     */
    @Override
    public final double getPos(double time) { return this.fit.getPos(time, 0); }
    @Override
    public final void getPos(double time, double[] pos) { this.fit.getPos(time, pos); }
    @Override
    public final void getPos(double time, float[] pos) { this.fit.getPos(time, pos); }
    @Override
    public final void getSlope(double time, double[] slope) { this.fit.getSlope(time, slope); }
}
