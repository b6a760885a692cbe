package app.queue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Parallel value and waiter slots of the given size. The constructor leaves count at 0.
 */
public final class SlotBuffer
{
    public final CoroutineContext scope;
    public final Object[] values;
    public final Continuation<Object>[] waiters;
    public int count;

    public SlotBuffer(CoroutineContext sc, int size)
    {
        this.scope = sc;
        this.values = new Object[size];
        this.waiters = (Continuation<Object>[]) new Continuation[size];
    }
}
