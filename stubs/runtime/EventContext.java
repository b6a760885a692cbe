// Stand-in for the transport runtime: the backend and priority an event is sent with. builder()
// gives an EventContextValue.Builder.
package runtime;

import transport.EventPriority;

public interface EventContext {
    EventPriority getPriority();

    EventContext withPriority(EventPriority priority);

    static Builder builder() {
        return new EventContextValue.Builder();
    }

    interface Builder {
        Builder setBackendName(String name);

        EventContext build();
    }
}
