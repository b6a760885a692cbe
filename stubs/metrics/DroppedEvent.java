// Stand-in for the transport runtime: a dropped-event record, named here for its reason.
package metrics;

public interface DroppedEvent {
    enum Reason { MAX_RETRIES_REACHED }
}
