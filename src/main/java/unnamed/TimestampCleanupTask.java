/*
 * Runs one of four deferred jobs chosen by taskType, with four untyped slots whose meaning changes
 * per job: re-posting TunService's notification, gating an update-installer step, and removing one
 * SDK from the pending list of an ANR or crash timestamp row. Each job casts the slots back to its
 * own types, so the constructor arguments must match the taskType used. The two database jobs
 * catch their failures and log them only when TunUtils.enabled is set.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.eldelio.client.TunService;
import com.obnolin.utils.anr.LoggingAnrRecorder;
import com.obnolin.utils.crash.LoggingCrashRecorder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TimestampCleanupTask implements Runnable {
    public final byte taskType;
    public final Object target;
    public final long timestamp;
    /**
     * sdkName holds the notification data in job 0 and the result callback in job 1; callback
     * holds the notification id in job 0 and the session action in job 1.
     */
    public final Object sdkName;
    public final Object callback;

    public TimestampCleanupTask(Object target, long timestamp, Object sdkName, Object callback, byte taskType) {
        this.taskType = taskType;
        this.target = target;
        this.timestamp = timestamp;
        this.sdkName = sdkName;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case 0: {
                TunService service = (TunService) this.target;
                long sessionToken = this.timestamp;
                NotificationData data = (NotificationData) this.sdkName;
                Integer notificationId = (Integer) this.callback;
                // The refresh is dropped if this service is no longer the current one, or if the
                // shared session has moved to another token or data object since the task was
                // queued; both values are read under the session's lock so they are compared as a
                // pair.
                if (TunService.currentService.get() == service) {
                    boolean sessionMatches;
                    ServiceSession session = TunService.sessionState;
                    synchronized (session) {
                        sessionMatches = false;
                        if (sessionToken == session.token && session.data == data) {
                            sessionMatches = true;
                        }
                    }
                    if (sessionMatches) {
                        try {
                            NotificationManager manager = service.getSystemService(NotificationManager.class);
                            Notification notification = service.buildNotification(data, notificationId);
                            // Posts under the fixed id 1, replacing any notification this service
                            // posted with that id; failures are ignored.
                            manager.notify(1, notification);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                break;
            }
            case 1: {
                UpdateInstaller installer = (UpdateInstaller) this.target;
                long sessionToken = this.timestamp;
                ResultCallback installedCallback = (ResultCallback) this.sdkName;
                Function1 sessionAction = (Function1) this.callback;
                // A stopped installer, a finishing or destroyed activity, or the listener
                // returning false gives "background"; otherwise a token other than
                // installer.sessionId gives "superseded". The action runs only when both checks
                // pass.
                String failureCode = (installer.stopped || installer.activity.isFinishing() || installer.activity.isDestroyed() || !((Boolean) installer.listener.invoke()).booleanValue()) ? "background" : sessionToken != installer.sessionId ? "superseded" : null;
                if (failureCode != null) {
                    installedCallback.fail(failureCode);
                    break;
                } else {
                    // The action gets a FailureReporter that wraps the callback, and an Exception
                    // it throws is reported as "launch" through that same reporter.
                    FailureReporter reporter = new FailureReporter(installedCallback);
                    try {
                        sessionAction.invoke(reporter);
                    } catch (Exception error) {
                        reporter.fail("launch");
                    }
                    break;
                }
            }
            case 2: {
                TimestampDatabase database = (TimestampDatabase) this.target;
                long timestamp = this.timestamp;
                String sdkName = (String) this.sdkName;
                RecorderHolder recorder = (RecorderHolder) this.callback;
                try {
                    SQLiteDatabase db = database.getWritableDatabase();
                    // Read, rewrite and update run in one transaction; if anything throws,
                    // endTransaction runs without the success mark and the row is left as it was.
                    db.beginTransaction();
                    try {
                        String pending = null;
                        Cursor cursor = db.rawQuery("SELECT pending_sdks FROM anr_timestamps WHERE timestamp=?", new String[]{String.valueOf(timestamp)});
                        try {
                            if (cursor.moveToFirst()) {
                                pending = cursor.getString(0);
                            }
                        } catch (Throwable readError) {
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }
                            throw readError;
                        }
                        cursor.close();
                        // A missing row or an empty list commits with no write and no callback.
                        if (pending == null || pending.isEmpty()) {
                            db.setTransactionSuccessful();
                        } else {
                            // Every entry exactly equal to sdkName is removed and the rest keep
                            // their order: "a,b,a" with sdkName "a" becomes "b", while "a" alone
                            // becomes an empty string, which is written back.
                            List<String> remaining = new ArrayList<>();
                            for (String sdk : pending.split(",")) {
                                if (!sdk.equals(sdkName)) {
                                    remaining.add(sdk);
                                }
                            }
                            ContentValues values = new ContentValues();
                            values.put("pending_sdks", TextUtils.join(",", remaining));
                            db.update("anr_timestamps", values, "timestamp=?", new String[]{String.valueOf(timestamp)});
                            db.setTransactionSuccessful();
                            // The recorder hears of a deletion only when the last SDK is removed;
                            // a failure in its callback is logged and does not undo the update,
                            // which is committed when endTransaction runs.
                            if (remaining.isEmpty()) {
                                try {
                                    ((LoggingAnrRecorder) recorder.recorder).onTimestampDeleted(timestamp);
                                } catch (Throwable callbackError) {
                                    if (TunUtils.enabled) {
                                        Log.e("AnrTimestampDbHelper", "onDelete callback failed", callbackError);
                                    }
                                }
                            }
                        }
                    } finally {
                        db.endTransaction();
                    }
                } catch (Throwable updateError) {
                    if (TunUtils.enabled) {
                        Log.e("AnrTimestampDbHelper", "markAsSent failed", updateError);
                    }
                }
                break;
            }
            default: {
                // The crash variant removes the SDK the same way, but reads through getPendingSdks
                // and writes with a plain update outside any transaction.
                CrashTimestampDb crashDatabase = (CrashTimestampDb) this.target;
                long crashTimestamp = this.timestamp;
                String crashSdk = (String) this.sdkName;
                RecorderHolder crashRecorder = (RecorderHolder) this.callback;
                try {
                    String pending = crashDatabase.getPendingSdks(crashTimestamp);
                    if (pending != null && !pending.isEmpty()) {
                        List<String> remaining = new ArrayList<>();
                        for (String sdk : pending.split(",")) {
                            if (!sdk.equals(crashSdk)) {
                                remaining.add(sdk);
                            }
                        }
                        SQLiteDatabase db = crashDatabase.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("pending_sdks", TextUtils.join(",", remaining));
                        db.update("crash_timestamps", values, "timestamp=?", new String[]{String.valueOf(crashTimestamp)});
                        if (remaining.isEmpty()) {
                            try {
                                ((LoggingCrashRecorder) crashRecorder.recorder).onTimestampDeleted(crashTimestamp);
                            } catch (Throwable callbackError) {
                                if (TunUtils.enabled) {
                                    Log.e("CrashTimestampDbHelper", "onDelete callback failed", callbackError);
                                }
                            }
                        }
                    }
                    break;
                } catch (Throwable updateError) {
                    if (TunUtils.enabled) {
                        Log.e("CrashTimestampDbHelper", "markAsSent failed", updateError);
                    }
                }
                break;
            }
        }
    }
}
