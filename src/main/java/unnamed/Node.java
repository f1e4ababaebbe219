/*
 * Node of a doubly linked chain whose next and prev links are read and swapped through Unsafe at
 * NEXT_OFFSET and PREV_OFFSET. The next link may also hold CoroutineUtilsKt.closedToken.
 */
package unnamed;

public class Node {
    public static final long NEXT_OFFSET;
    public static final long PREV_OFFSET;
    private volatile Object _next;
    private volatile Object _prev;

    static {
        try {
            NEXT_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(Node.class.getDeclaredField("_next"));
            PREV_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(Node.class.getDeclaredField("_prev"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Node(Node prev) {
        this._prev = prev;
    }

    /** Returns the successor, or null at the tail or once the chain is closed. */
    public final Node getNext() {
        Object next = this._next;
        return next == CoroutineUtilsKt.closedToken ? null : (Node) next;
    }

    public final Node getPrev() {
        return (Node) this._prev;
    }

    public final boolean isTail() {
        return getNext() == null;
    }

    final boolean casPrev(Object expected, Object update) {
        return UnsafeHolder.UNSAFE.compareAndSwapObject(this, PREV_OFFSET, expected, update);
    }

    final boolean casNext(Object expected, Object update) {
        return UnsafeHolder.UNSAFE.compareAndSwapObject(this, NEXT_OFFSET, expected, update);
    }
}
