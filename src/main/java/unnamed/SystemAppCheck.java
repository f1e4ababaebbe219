/*
 * Tells whether a package info belongs to a system app, from its application flags.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public final class SystemAppCheck {
    public final Boolean invoke(Object info) {
        ApplicationInfo app = ((PackageInfo) info).applicationInfo;
        return app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
