// Stand-in for the transport runtime: the store of upload metrics.
package persistence;

public interface MetricsStore {
    void resetMetrics();

    Object loadMetrics();
}
