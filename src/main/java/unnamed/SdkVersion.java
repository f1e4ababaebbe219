/*
 * Android SDK level read reflectively from android.os.Build.VERSION; null off Android.
 */
package unnamed;

public final class SdkVersion {
    public static final Integer SDK_INT;

    static {
        Integer value;
        try {
            value = (Integer) Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        } catch (Throwable ignored) {
            value = null;
        }
        SDK_INT = value;
    }

    private SdkVersion() {
    }
}
