/*
 * Android API level of the running platform.
 */
package unnamed;

import android.os.Build;

public final class Platform {
    public static final int VERSION = Build.VERSION.SDK_INT;

    private Platform() {
    }
}
