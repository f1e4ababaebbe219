/*
 * Map backed by a keys array and a values array (null until a value is first set), with modCount
 * counting structural changes so entry views can detect them.
 */
package unnamed;

public class ArrayBackedMap {
    public Object[] keys;
    public Object[] values;
    public int modCount;
    public boolean readOnly;

    public ArrayBackedMap(int capacity) {
        this.keys = new Object[capacity];
    }

    /** Fails when the map has been made read-only; called before every write. */
    public final void checkIsMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }
}
