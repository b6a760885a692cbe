// Stand-in for the transport runtime: its synchronization guard, named here only for its critical-
// section callback.
package synchronization;

public interface Guard {
    interface CriticalSection {
        Object execute();
    }
}
