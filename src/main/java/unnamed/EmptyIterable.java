/*
 * Shared iterable with no elements; each call to iterator returns the same EmptyListIterator
 * instance.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements TypedIterable {
    public static final EmptyIterable EMPTY = new EmptyIterable();

    @Override
    public Iterator iterator() {
        return EmptyListIterator.INSTANCE;
    }
}
