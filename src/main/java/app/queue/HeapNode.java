/*
 * Lets an element record its owning heap and current array slot.
 */
package app.queue;

public interface HeapNode {
    public void setHeap(IndexedHeap<?> heap);

    public IndexedHeap<?> getHeap();

    public void setIndex(int index);

    public int getIndex();
}
