/*
 * ANR recorder that logs when an ANR timestamp has been sent to every SDK and so leaves the
 * pending list (see TimestampCleanupTask).
 */
package com.obnolin.utils.anr;

import android.util.Log;

public final class LoggingAnrRecorder {

    public void onTimestampDeleted(long timestamp) {
        Log.i("AnrRecorder", "ANR timestamp sent to all SDKs: " + timestamp);
    }
}
