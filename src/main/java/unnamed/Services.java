/*
 * Builds the static providers collection from a one-element list holding a new a0. The list is
 * wrapped in r0 with mode 3 and in k3, then gathered by qc.D. A failure while listing is raised as
 * ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class Services {
    public static final Collection providers;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new a0[]{new a0()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        r0 predicate = new r0(it, (byte) 3);
        providers = (Collection) qc.D(new k3(predicate));
    }
}
