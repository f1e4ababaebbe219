/*
 * Picks the shared CompatImpl once, at class load: LegacyCompatImpl when no preview SDK value is
 * set or that value is 34 or more, otherwise RandomProvider.
 */
package unnamed;

public abstract class CompatFactory {
    public static final CompatImpl impl;

    static {
        Integer num = SdkVersion.SDK_INT;
        impl = (num == null || num.intValue() >= 34) ? new LegacyCompatImpl() : new RandomProvider();
    }

    public CompatFactory() {
    }

    public CompatFactory(int sdkInt) {
    }
}
