/*
 * Lazily walks a sequence built from a seed and a step function. The first value comes from the SeedSupplier
 * in sequence.seedSupplier, and each later value is the Function1 in sequence.step applied to the previous one.
 * A null value ends iteration. hasNext and next compute a value only when nextState is negative.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator<Object>, ReadOnlyMarker {

    public Object nextValue;
    public final GeneratorSequence sequence;
    /**
     * -2 means not started, -1 means the successor is still to be computed, 0 means finished and 1
     * means a value is ready.
     */
    public int nextState;

    public SequenceIterator(GeneratorSequence sequence) {
        this.sequence = sequence;
        this.nextState = -2;
    }

    public final void computeNext() {
        Object next;
        if (this.nextState == -2) {
            next = ((SeedSupplier) this.sequence.seedSupplier).seed;
        } else {
            next = this.sequence.step.invoke(this.nextValue);
        }
        this.nextValue = next;
        // A null value sets state 0, and since only negative states trigger computeNext, the
        // iterator stays finished.
        this.nextState = next == null ? 0 : 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState < 0) {
            computeNext();
        }
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState < 0) {
            computeNext();
        }
        if (this.nextState != 0) {
            Object value = this.nextValue;
            // Setting -1 makes the next call apply the function to the value just returned. For
            // example, seed 1 with step x -> x < 3 ? x + 1 : null yields 1, 2, 3.
            this.nextState = -1;
            return value;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
