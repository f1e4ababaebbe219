/*
 * Base for read-only List implementations: subclasses supply backingSize and element access, while
 * every mutator throws UnsupportedOperationException. Queries are built on iteration, with
 * iterator handing out an ElementIterator and the listIterator overloads a ListCursor over this
 * list. size and isEmpty both read backingSize. equals, hashCode and toString follow the usual
 * List contract element by element, so an instance compares equal to any List with the same
 * elements in the same order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList implements List, Collection, ReadOnlyMarker {
    public ReadOnlyList() {
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Linear scan comparing with TunUtils.areEqual; an empty list returns false at once.
     */
    @Override
    public boolean contains(Object obj) {
        if (isEmpty()) {
            return false;
        }
        Iterator it = iterator();
        while (it.hasNext()) {
            if (TunUtils.areEqual(it.next(), obj)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        // A null argument fails at getClass, and an empty argument gives true; otherwise each
        // element is looked up with contains, which costs time proportional to both sizes
        // multiplied.
        collection.getClass();
        if (collection.isEmpty()) {
            return true;
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public abstract int backingSize();

    /**
     * Sizes are compared first, so the other list's iterator cannot run out while this one still
     * has elements; the other list's class does not matter.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        Collection collection = (Collection) obj;
        if (size() == collection.size()) {
            Iterator it = collection.iterator();
            Iterator it2 = iterator();
            while (it2.hasNext()) {
                if (!TunUtils.areEqual(it2.next(), it.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int i = 1;
        while (it.hasNext()) {
            Object next = it.next();
            i = (i * 31) + (next != null ? next.hashCode() : 0);
        }
        return i;
    }

    @Override
    public int indexOf(Object obj) {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            if (TunUtils.areEqual(it.next(), obj)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return backingSize() == 0;
    }

    @Override
    public final Iterator iterator() {
        return new ElementIterator(this, (byte) 0);
    }

    @Override
    public int lastIndexOf(Object obj) {
        ListIterator listIterator = listIterator(size());
        do {
            if (!listIterator.hasPrevious()) {
                return -1;
            }
        } while (!TunUtils.areEqual(listIterator.previous(), obj));
        return listIterator.nextIndex();
    }

    @Override
    public final ListIterator listIterator() {
        return new ListCursor(this, 0);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return backingSize();
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        // Returns a SubList view over this list with bounds fromIndex and toIndex.
        return new SubList(this, fromIndex, toIndex);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        array.getClass();
        return Logger.toArrayInto(this, array);
    }

    @Override
    public final String toString() {
        // Joins the elements between "[" and "]", formatting each through ElementFormatter.
        return kotlin.collections.CollectionsKt.joinToString(this, ", ", "[", "]", -1, "...", new ElementFormatter(this, (byte) 0));
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object[] toArray() {
        return Logger.toArray(this);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new ListCursor(this, i);
    }

    /**
     * The int argument is ignored.
     */
    public ReadOnlyList(int i) {
    }
}
