/*
 * Each acquire must be matched by exactly one release around a walk. Compaction runs only when the
 * count is back at zero, so nulls stay in place while any walk is open. add, remove, acquire,
 * release and iterator creation all share the list's lock.
 */
package polaris.downloader.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A listener list that may change while it is walked: between acquire() and release() a removed
 * item leaves a null in its place (walkers skip nulls) and added items come after the walk's end;
 * the nulls are dropped at the last release.
 */
public class CountedList<T> implements Iterable<T> {
    private final ArrayList<T> items = new ArrayList<>();
    private int walkers;
    /**
     * Set when a slot was nulled, so that release scans for nulls only when there are some.
     */
    private boolean hasNulls;

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized void remove(T item) {
        int index = items.indexOf(item);
        // Only the first equal item is removed, and an absent item is ignored.
        if (index < 0) {
            return;
        }
        if (walkers > 0) {
            items.set(index, null);
            hasNulls = true;
        } else {
            items.remove(index);
        }
    }

    public synchronized void acquire() {
        walkers++;
    }

    public synchronized void release() {
        walkers--;
        if (walkers == 0 && hasNulls) {
            // ArrayList.remove(Object) drops one null per call and returns false once none is
            // left, so the empty loop removes them all.
            while (items.remove(null)) {
            }
            hasNulls = false;
        }
    }

    /**
     * Walks the items present when it was made.
     */
    @Override
    public synchronized Iterator<T> iterator() {
        // The size is fixed when the iterator is made, so items added later lie past its end.
        // Example: three items plus one added mid-walk still give three next calls.
        final int size = items.size();
        return new Iterator<T>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @Override
            public T next() {
                if (index >= size) {
                    throw new NoSuchElementException();
                }
                // Each read takes the list's lock, because another thread may change slots
                // meanwhile. A slot nulled during the walk comes back as null for the walker to
                // skip.
                synchronized (CountedList.this) {
                    return items.get(index++);
                }
            }
        };
    }
}
