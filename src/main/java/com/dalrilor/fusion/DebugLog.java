/*
 * Debug logging for the fusion layer: messages go to logcat only while debug logging is on for
 * the "DebugLog" tag (adb shell setprop log.tag.DebugLog DEBUG); failures are always logged.
 */
package com.dalrilor.fusion;

import android.util.Log;

public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        if (isEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void warn(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
