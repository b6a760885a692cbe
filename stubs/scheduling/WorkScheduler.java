// Stand-in for the transport runtime: schedules an upload for a context.
package scheduling;

import runtime.EventContext;

public interface WorkScheduler {
    void schedule(EventContext context, int attempt);
}
