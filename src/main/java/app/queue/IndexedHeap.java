/*
 * Keeps elements in a binary min-heap stored in a growable array: the smallest by compareTo sits
 * at index 0, and slot i has children 2i+1 and 2i+2. Every move goes through swap, which also
 * updates each element's stored index, so removeAt can take an element out from its current slot.
 * add appends and sifts up; removeAt fills the gap with the last element and sifts it up or down.
 */
package app.queue;

import java.util.Arrays;

public class IndexedHeap<T extends HeapNode & Comparable<? super T>> {
    private volatile int size = 0;
    public T[] items;

    public final void add(T item) {
        item.setHeap(this);
        HeapNode[] array = items;
        if (array == null) {
            // Starts with room for four elements; each later growth doubles capacity, for example
            // from 4 to 8.
            T[] newArr = (T[]) new HeapNode[4];
            items = newArr;
            array = newArr;
        } else if (size >= array.length) {
            // make room for more
            array = Arrays.copyOf(array, size * 2);
            items = (T[]) array;
        }
        int index = size++;
        array[index] = item;
        item.setIndex(index);
        siftUp(index);
    }

    public final T removeAt(int idxToRemove) {
        var array = items;
        // Decrementing first makes size point at the last occupied slot.
        size--;

        // move the last element into the freed slot, then restore the heap order
        if (idxToRemove < size) {
            swap(idxToRemove, size);
            // An element smaller than its parent can only move up; otherwise it can only move
            // down. Example: removing index 4 checks parent 1.
            int p = (idxToRemove - 1) / 2;
            if (idxToRemove > 0 && (array[idxToRemove].compareTo(array[p])) < 0) {
                swap(idxToRemove, p);
                siftUp(p);
            } else {
                while (true) {
                    int leftChild = 2 * idxToRemove + 1;
                    if (leftChild >= size) break;
                    var rightChild = leftChild + 1;
                    // Takes the smaller child so the parent ends up no larger than either child.
                    var swapTarget = (rightChild < size && (array[rightChild].compareTo(array[leftChild])) < 0)
                            ? rightChild
                            : leftChild;

                    if (array[idxToRemove].compareTo(array[swapTarget]) <= 0) {
                        break;
                    }
                    swap(idxToRemove, swapTarget);
                    idxToRemove = swapTarget;
                }
            }
        }

        // The removed item was swapped to the old last slot, which size now indexes.
        T result = array[size];
        // The element no longer belongs to this heap, so its heap is cleared and its index set to
        // -1.
        result.setHeap(null);
        result.setIndex(-1);
        array[size] = null;
        return result;
    }

    public final T poll() {
        T head = null;
        synchronized (this) {
            if (size > 0) {
                head = removeAt(0);
            }
        }
        return head;
    }

    public final T peek() {
        T[] array = items;
        // Returns the minimum without removing it, or null before anything has been added.
        return array == null ? null : array[0];
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final void siftUp(int index) {
        while (index > 0) {
            var arr = items;
            int parent = (index - 1) / 2;
            if ((arr[parent].compareTo(arr[index])) <= 0) {
                break;
            }
            swap(index, parent);
            index = parent;
        }
    }

    public final void swap(int i, int j) {
        var array = items;
        T tmp_j = array[j];
        T tmp_i = array[i];
        array[i] = tmp_j;
        array[j] = tmp_i;
        // Keeps each element's stored index equal to its new slot.
        tmp_j.setIndex(i);
        tmp_i.setIndex(j);
    }
}
