/*
 * Pairs a CoroutineContext with two arrays of the same fixed length, one of values and one of
 * ThreadContextElements, plus a count field.
 */
package app.queue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class SlotBuffer
{
    public final CoroutineContext scope;
    public final Object[] values;
    public final ThreadContextElement<Object>[] waiters;
    public int count;

    public SlotBuffer(CoroutineContext scope, int size)
    {
        this.scope = scope;
        this.values = new Object[size];
        this.waiters = (ThreadContextElement<Object>[]) new ThreadContextElement[size];
    }
}
