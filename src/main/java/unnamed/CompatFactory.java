/*
 * Picks the shared CompatImpl once, at class load: LegacyCompatImpl when no SDK level is
 * known or it is 34 or more, otherwise RandomProvider.
 */
package unnamed;

import android.os.Build;

public abstract class CompatFactory {
    public static final CompatImpl impl;

    static {
        Integer sdkInt = SdkVersion.SDK_INT;
        impl = (sdkInt == null || sdkInt.intValue() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ? new LegacyCompatImpl() : new RandomProvider();
    }

    public CompatFactory() {
    }

    public CompatFactory(int sdkInt) {
    }
}
