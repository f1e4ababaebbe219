/*
 * Settings for ANR monitoring: the context used for the default tktp_anr directory under the app
 * cache, an optional explicit dump directory that also holds the stack files, and whether stack
 * collection is on.
 */
package unnamed;

import android.content.Context;

public final class StackConfig {
    public final Context context;
    public final String dumpDir;
    public final boolean collectStack;

    public StackConfig(Context context, String dumpDir, boolean collectStack) {
        this.context = context;
        this.dumpDir = dumpDir;
        this.collectStack = collectStack;
    }
}
