/*
 * Logging helpers for the ANR monitor (error: with tag, optional throwable and format
 * arguments; info: plain; infoFormat: formatted).
 */
package unnamed;

import android.util.Log;

public final class AnrLog {
    public static final String TAG = "VerbAnrHandler";

    private AnrLog() {
    }

    public static void error(String tag, String message, Throwable error, Object... args) {
        Log.e(tag, args.length == 0 ? message : String.format(message, args), error);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void infoFormat(String format, Object[] args) {
        Log.i(TAG, String.format(format, args));
    }
}
