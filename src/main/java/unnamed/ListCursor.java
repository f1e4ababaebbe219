/*
 * List iterator over a read-only list starting at the given index, which must lie in 0..size.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListCursor extends ElementIterator implements ListIterator {
    public ListCursor(ReadOnlyList list, int index) {
        super(list, (byte) 0);
        int size = list.size();
        // An index equal to size is allowed and puts the cursor after the last element. For a list
        // of 3, index 3 passes and index 4 throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        // Set only after the check, so the cursor never starts outside 0..size; next and previous
        // move from this point.
        this.index = index;
    }

    @Override
    public boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Decrements first and then reads. At index 2, previous returns element 1 and leaves the
        // index at 1, so a following next returns that same element.
        return this.list.get(--this.index);
    }

    @Override
    public int nextIndex() {
        return this.index;
    }

    @Override
    public int previousIndex() {
        // This is -1 at the start of the list, where hasPrevious is false.
        return this.index - 1;
    }

    @Override
    public void add(Object element) {
        // Any change made through the cursor throws, because the list is read-only.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
