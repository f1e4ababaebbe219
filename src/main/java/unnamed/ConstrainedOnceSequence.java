/*
 * Sequence that can be iterated only once; a second iterator call throws IllegalStateException.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

public final class ConstrainedOnceSequence implements Sequence {
    /**
     * Holds the wrapped sequence until the first iterator call takes it; null means consumed.
     */
    private final AtomicReference<Sequence> source;

    public ConstrainedOnceSequence(Sequence source) {
        this.source = new AtomicReference<>(source);
    }

    @Override
    public Iterator iterator() {
        // getAndSet swaps in null atomically, so of two concurrent calls only one gets the source.
        Sequence sequence = this.source.getAndSet(null);
        if (sequence == null) {
            // Reached on every call after the first.
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
