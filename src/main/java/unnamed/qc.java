/*
 * Collects a sequence into a list.
 */
package unnamed;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class qc {
    private qc() {
    }

    public static Object D(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }
}
