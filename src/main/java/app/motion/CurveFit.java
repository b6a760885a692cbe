/*
 * Fits curves through sampled times so that each fit can report the position or slope of one or
 * more channels at a given time. The get factory picks the fit from a spline type, and a single
 * sample always becomes a constant curve. Constant ignores the time it is given: it returns its
 * one sample's values and a slope of zero. Callers pass output arrays at least as long as the
 * values.
 */
package app.motion;

public abstract class CurveFit {
    public abstract double getPos(double time);

    public abstract void getPos(double time, double[] pos);

    public abstract void getPos(double time, float[] pos);

    public abstract void getSlope(double time, double[] slope);

    public static final class Constant extends CurveFit {
        public double time;
        public double[] values;

        public Constant(double time, double[] values) {
            this.time = time;
            this.values = values;
        }

        @Override
        public final double getPos(double time) {
            // Only the first channel is returned, and time plays no part.
            return this.values[0];
        }

        @Override
        public final void getPos(double time, double[] pos) {
            // pos must hold at least values.length entries, otherwise arraycopy throws.
            System.arraycopy(this.values, 0, pos, 0, this.values.length);
        }

        @Override
        public final void getPos(double time, float[] pos) {
            int i = 0;
            while (true) {
                if (i < this.values.length) {
                    pos[i] = (float) this.values[i];
                    i++;
                } else {
                    return;
                }
            }
        }

        @Override
        public final void getSlope(double time, double[] slope) {
            for (int i = 0; i < this.values.length; i++) {
                // A flat curve has zero slope in every channel.
                slope[i] = 0.0d;
            }
        }
    }

    /**
     * splineType 0 selects the monotonic fit, 2 the constant curve, and any other value the linear
     * fit. times and values must be non-empty.
     */
    public static CurveFit get(int splineType, double[] times, double[][] values) {
        // A single point always yields a constant fit
        if (times.length == 1) {
            // For example, times {0.5} with type 0 yields Constant(0.5, values[0]).
            splineType = 2;
        }
        if (splineType == 0) {
            return new MonotonicCurveFit(times, values);
        }
        if (splineType != 2) {
            return new LinearCurveFit(times, values);
        }
        return new Constant(times[0], values[0]);
    }
}
