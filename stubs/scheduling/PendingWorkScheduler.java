// Stand-in for the transport runtime: the scheduler of pending uploads, named here only for its
// store and work scheduler.
package scheduling;

import persistence.EventStore;

public final class PendingWorkScheduler {
    public EventStore store;
    public WorkScheduler scheduler;
}
