// Stand-in for the transport runtime: the plain value form of an event context.
package runtime;

import transport.EventPriority;

public final class EventContextValue implements EventContext {
    public final String backendName;
    public final EventPriority priority;
    public final byte[] extras;

    public EventContextValue(String backendName, EventPriority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public EventPriority getPriority() { return priority; }

    public EventContext withPriority(EventPriority p) {
        return new EventContextValue(backendName, p, extras);
    }

    public static final class Builder implements EventContext.Builder {
        public String backendName;
        public EventPriority priority;
        public byte[] extras;

        public EventContext.Builder setBackendName(String name) {
            this.backendName = name;
            return this;
        }

        /**
         * Builds without checking fields, so a missing backend name or priority stays null instead
         * of throwing.
         */
        public EventContext build() {
            return new EventContextValue(backendName, priority, extras);
        }
    }
}
