/*
 * Forward iterator over a read-only list by index.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ElementIterator implements Iterator, ReadOnlyMarker {
    public final ReadOnlyList list;
    /**
     * Position of the next element to return. It starts at 0 here, and ListCursor sets it to its
     * start index.
     */
    public int index;

    public ElementIterator(ReadOnlyList list, byte kind) {
        this.list = list;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads the element at the current index and then moves the index up by one, so repeated
        // calls walk the list from that index upward.
        return this.list.get(this.index++);
    }
}
