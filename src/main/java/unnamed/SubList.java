/*
 * Read-only view of the range [from, to) of a read-only list.
 */
package unnamed;

public final class SubList extends ReadOnlyList {
    public final ReadOnlyList list;
    public final int from;
    public final int size;

    public SubList(ReadOnlyList list, int from, int to) {
        this.list = list;
        this.from = from;
        // The range is checked once, here. A view with from 2 and to 5 has size 3, and its get(0)
        // reads list.get(2).
        CoroutineUtilsKt.checkRangeBounds(from, to, list.size());
        this.size = to - from;
    }

    @Override
    public int backingSize() {
        return this.size;
    }

    @Override
    public Object get(int index) {
        // The index is bounded by the view's size, not the backing list's, so get(3) on that view
        // throws even when the list has more elements.
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.size);
        }
        return this.list.get(this.from + index);
    }
}
