/*
 * Crash recorder that logs when a crash timestamp has been sent to every SDK and so leaves the
 * pending list (see TimestampCleanupTask).
 */
package com.obnolin.utils.crash;

import android.util.Log;

public final class LoggingCrashRecorder {

    public void onTimestampDeleted(long timestamp) {
        Log.i("CrashRecorder", "crash timestamp sent to all SDKs: " + timestamp);
    }
}
