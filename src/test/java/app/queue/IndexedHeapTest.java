package app.queue;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IndexedHeapTest {
    static final class N implements HeapNode, Comparable<N> {
        final int key;
        int index = -1;
        IndexedHeap<?> heap;

        N(int key) { this.key = key; }
        public void setHeap(IndexedHeap<?> h) { heap = h; }
        public IndexedHeap<?> getHeap() { return heap; }
        public void setIndex(int i) { index = i; }
        public int getIndex() { return index; }
        public int compareTo(N o) { return Integer.compare(key, o.key); }
    }

    /** Every queued node sits in its recorded slot, knows its heap, and no child is below its parent. */
    private static void assertValid(IndexedHeap<N> h, List<N> queued) {
        HeapNode[] a = ((IndexedHeap<?>) h).items; // a HeapNode[] at run time
        for (N n : queued) {
            assertSame(h, n.heap);
            assertSame(n, a[n.index]);
            if (n.index > 0) assertTrue(((N) a[(n.index - 1) / 2]).key <= n.key);
        }
    }

    @Test
    public void keepsMinOrderAndNodeIndexesThroughAddRemoveAtPollPeek() {
        IndexedHeap<N> h = new IndexedHeap<>();
        assertNull(h.peek());
        assertNull(h.poll());
        List<N> queued = new ArrayList<>();
        // 7 adds grow the 4 slots; gives items [1, 10, 2, 11, 12, 3, 4]
        for (int k : new int[] {1, 10, 2, 11, 12, 3, 4}) {
            N n = new N(k);
            h.add(n);
            queued.add(n);
            assertValid(h, queued);
        }
        assertEquals(1, h.peek().key);

        // slot 4 (12): the last node (4) moves in, is below parent 10 and sifts up
        N twelve = queued.get(4);
        assertSame(twelve, h.removeAt(twelve.index));
        assertEquals(-1, twelve.index);
        assertNull(twelve.heap);
        queued.remove(twelve);
        assertValid(h, queued);
        assertEquals(4, ((N) ((IndexedHeap<?>) h).items[1]).key);

        // each poll moves the last node to the root and sifts it down
        int[] expected = {1, 2, 3, 4, 10, 11};
        for (int k : expected) {
            N n = h.poll();
            assertEquals(k, n.key);
            assertEquals(-1, n.index);
            queued.remove(n);
            assertValid(h, queued);
        }
        assertTrue(h.isEmpty());
        assertNull(h.peek());
        assertNull(h.poll());
    }
}
