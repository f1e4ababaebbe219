/*
 * Sequence generated from a seed supplier b and a step function c, ending at the first null.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class q4 implements Sequence {
    public final Function0 b;
    public final Function1 c;

    public q4(Function0 seed, Function1 step) {
        this.b = seed;
        this.c = step;
    }

    @Override
    public Iterator iterator() {
        return new SequenceIterator(this);
    }
}
