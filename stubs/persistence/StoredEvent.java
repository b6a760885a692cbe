// Stand-in for the transport runtime: an event read back from the store.
package persistence;

import runtime.EventContext;
import runtime.RuntimeEvent;

public interface StoredEvent {
    long getId();

    EventContext getContext();

    RuntimeEvent getEvent();
}
