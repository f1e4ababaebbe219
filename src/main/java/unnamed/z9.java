/*
 * Map backed by a key array a and a value array b (null until a value is first set), with h
 * counting structural changes so entry views can detect them.
 */
package unnamed;

public class z9 {
    public Object[] a;
    public Object[] b;
    public int h;
    public boolean readOnly;

    public z9(int capacity) {
        this.a = new Object[capacity];
    }

    /** Fails when the map has been made read-only; called before every write. */
    public final void b() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }
}
