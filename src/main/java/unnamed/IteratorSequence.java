/*
 * Sequence over an existing iterator.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IteratorSequence implements Sequence {
    public final Iterator iterator;

    public IteratorSequence(Iterator iterator, byte kind) {
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        // Returns the same stored iterator on every call, so a second pass carries on where the
        // first stopped instead of starting over.
        return this.iterator;
    }
}
