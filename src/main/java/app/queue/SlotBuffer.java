package app.queue;

import scope.Scope;
import sync.Waiter;

/**
 * Parallel value and waiter slots of the given size. The constructor leaves count at 0.
 */
public final class SlotBuffer
{
    public final Scope scope;
    public final Object[] values;
    public final Waiter<Object>[] waiters;
    public int count;

    public SlotBuffer(Scope sc, int size)
    {
        this.scope = sc;
        this.values = new Object[size];
        this.waiters = (Waiter<Object>[]) new Waiter[size];
    }
}
