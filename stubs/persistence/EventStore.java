// Stand-in for the transport runtime: the event store as its uploader and scheduler see it.
package persistence;

import runtime.EventContext;

public interface EventStore {
    int cleanUp();

    void recordFailure(Iterable<StoredEvent> events);

    Iterable<StoredEvent> loadBatch(EventContext context);

    boolean hasPendingEvents(EventContext context);

    Iterable<EventContext> loadActiveContexts();
}
