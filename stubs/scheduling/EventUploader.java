// Stand-in for the transport runtime: the uploader, named here only for its stores.
package scheduling;

import persistence.EventStore;
import persistence.MetricsStore;

public final class EventUploader {
    public EventStore eventStore;
    public MetricsStore metricsStore;
}
