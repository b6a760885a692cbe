// Stand-in for the transport runtime: the plain value form of a stored event.
package persistence;

import runtime.EventContext;
import runtime.RuntimeEvent;

public final class StoredEventValue implements StoredEvent {
    private final long id;
    private final EventContext context;
    private final RuntimeEvent event;

    public StoredEventValue(long id, EventContext context, RuntimeEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    public long getId() { return id; }
    public EventContext getContext() { return context; }
    public RuntimeEvent getEvent() { return event; }
}
