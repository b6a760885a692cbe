// Stand-in for the transport runtime: maps stored values to priorities; not supported here.
package priority;

import transport.EventPriority;

public final class PriorityMapping {
    public static EventPriority fromValue(int value) {
        throw new UnsupportedOperationException();
    }
}
