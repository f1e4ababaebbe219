/*
 * Static header written at the top of ANR dumps, collected once per process on a background thread
 * (see AnrMonitor and StackInfoTask): device, OS and app version lines.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SystemInfo {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static volatile String staticHeader;

    private SystemInfo() {
    }

    public static String collectHeader(Context context) throws Exception {
        StringBuilder header = new StringBuilder();
        header.append("Build fingerprint: ").append(Build.FINGERPRINT).append('\n');
        header.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        header.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        header.append("ABI: ").append(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "").append('\n');
        if (context != null) {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            header.append("Package: ").append(context.getPackageName()).append('\n');
            header.append("Version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        }
        return header.toString();
    }
}
