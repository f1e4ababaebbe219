/*
 * Segment of a lock-free chain with a fixed number of slots and an increasing id. Once every slot
 * has been cleaned and a successor exists, the segment counts as removed and is unlinked from its
 * neighbours; the tail is never removed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Segment extends Node {
    public final long id;
    public final AtomicReferenceArray slots;
    private final AtomicInteger cleaned = new AtomicInteger();

    public Segment(long id, Segment prev, int slotCount) {
        super(prev);
        this.id = id;
        this.slots = new AtomicReferenceArray(slotCount);
    }

    /** Counts one more cleaned slot and unlinks the segment when that was the last one. */
    public final void onSlotCleaned() {
        if (this.cleaned.incrementAndGet() == this.slots.length()) {
            remove();
        }
    }

    public final boolean isRemoved() {
        return this.cleaned.get() == this.slots.length() && !isTail();
    }

    /** Links the nearest live neighbours to each other, skipping this segment. */
    public final void remove() {
        if (isTail()) {
            return;
        }
        while (true) {
            Segment prev = (Segment) getPrev();
            while (prev != null && prev.isRemoved()) {
                prev = (Segment) prev.getPrev();
            }
            Segment next = (Segment) getNext();
            while (next.isRemoved()) {
                Segment after = (Segment) next.getNext();
                if (after == null) {
                    break;
                }
                next = after;
            }
            Object oldPrev;
            do {
                oldPrev = next.getPrev();
            } while (oldPrev != null && !next.casPrev(oldPrev, prev));
            if (prev != null) {
                UnsafeHolder.UNSAFE.putObjectVolatile(prev, NEXT_OFFSET, next);
            }
            if (next.isRemoved() && !next.isTail()) {
                continue;
            }
            if (prev != null && prev.isRemoved()) {
                continue;
            }
            return;
        }
    }
}
