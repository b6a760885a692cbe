package t;

public abstract class b_2 {
    public abstract double b(double time);

    public abstract void c(double time, double[] pos);

    public abstract void d(double time, float[] pos);

    public abstract void e(double time, double[] slope);

    /**
     * Constant curve. Every query ignores time, position returns the stored values, and the slope
     * is zero.
     */
    public static final class a_2 extends b_2 {
        public double a;
        public double[] b;

        public a_2(double time, double[] values) {
            this.a = time;
            this.b = values;
        }

        @Override
        public final double b(double time) {
            return this.b[0];
        }

        @Override
        public final void c(double time, double[] pos) {
            double[] values = this.b;
            // pos must be at least as long as the stored values.
            System.arraycopy(values, 0, pos, 0, values.length);
        }

        @Override
        public final void d(double time, float[] pos) {
            int i = 0;
            while (true) {
                double[] values = this.b;
                if (i < values.length) {
                    pos[i] = (float) values[i];
                    i++;
                } else {
                    return;
                }
            }
        }

        @Override
        public final void e(double time, double[] slope) {
            for (int i = 0; i < this.b.length; i++) {
                slope[i] = 0.0d;
            }
        }
    }

    /**
     * splineType 0 selects g_2, 2 selects the constant curve, and any other value selects f. times
     * and values must be non-empty.
     */
    public static b_2 a(int splineType, double[] times, double[][] values) {
        // A single point always yields a constant fit
        if (times.length == 1) {
            splineType = 2;
        }
        if (splineType == 0) {
            return new g_2(times, values);
        }
        if (splineType != 2) {
            return new f(times, values);
        }
        return new a_2(times[0], values[0]);
    }
}
