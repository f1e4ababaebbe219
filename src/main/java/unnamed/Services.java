/*
 * Builds the static providers collection from a one-element list holding a new ServiceProvider. The list is
 * wrapped in IteratorSequence with mode 3 and in ConstrainedOnceSequence, then gathered by SequencesKt.toList. A failure while listing is raised as
 * ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceConfigurationError;
import kotlin.sequences.SequencesKt;

public abstract class Services {
    public static final Collection providers;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new ServiceProvider[]{new ServiceProvider()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        IteratorSequence sequence = new IteratorSequence(it, (byte) 3);
        providers = SequencesKt.toList(new ConstrainedOnceSequence(sequence));
    }
}
