/*
 * The shared iterator with no elements.
 */
package unnamed;

import java.util.ListIterator;

public final class EmptyListIterator {
    public static final ListIterator INSTANCE = EmptyCollections.LIST.listIterator();

    private EmptyListIterator() {
    }
}
