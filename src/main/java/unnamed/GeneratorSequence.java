/*
 * Sequence generated from a seedSupplier and a step function, ending at the first null.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class GeneratorSequence implements Sequence {
    public final Function0 seedSupplier;
    public final Function1 step;

    public GeneratorSequence(Function0 seed, Function1 step) {
        this.seedSupplier = seed;
        this.step = step;
    }

    @Override
    public Iterator iterator() {
        return new SequenceIterator(this);
    }
}
