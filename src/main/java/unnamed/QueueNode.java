/*
 * Node of a lock-free doubly linked queue; next and prev start pointing at the node itself.
 * afterRemove makes the given successor point back at this node once it is linked after it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class QueueNode {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(QueueNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater prevUpdater = AtomicReferenceFieldUpdater.newUpdater(QueueNode.class, Object.class, "_prev");
    volatile Object _next = this;
    volatile Object _prev = this;

    public final void afterRemove(QueueNode next) {
        while (true) {
            Object nextPrev = prevUpdater.get(next);
            if (nextUpdater.get(this) != next) {
                return;
            }
            if (prevUpdater.compareAndSet(next, nextPrev, this)) {
                return;
            }
        }
    }
}
