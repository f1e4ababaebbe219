/*
 * Runs one of three deferred jobs chosen by taskType, with four untyped slots reinterpreted per
 * job: committing an update's PackageInstaller session, forwarding a WebView call to
 * WebViewHandler, and collecting the ANR timestamps still pending for one SDK. The installer job
 * reports failures through a FailureReporter. The lookup job fills a set the caller supplies and
 * counts down a CountDownLatch, so a waiting thread can read the set after run ends.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.smartdigimkt.webview.WebViewHandler;
import com.eldelio.client.update.InstallResultReceiver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class BackgroundTask implements Runnable {
    public final byte taskType;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object latch;

    public BackgroundTask(Object target, Object payload, Object extra, Object latch, byte taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.latch = latch;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case 0: {
                UpdateInstaller installer = (UpdateInstaller) this.target;
                PackageInstaller.Session session = (PackageInstaller.Session) this.payload;
                Map files = (Map) this.extra;
                FailureReporter reporter = (FailureReporter) this.latch;
                // A stopped installer or an activity that is finishing or destroyed abandons the
                // session and reports "background".
                if (installer.stopped || installer.activity.isFinishing() || installer.activity.isDestroyed()) {
                    try {
                        session.abandon();
                    } catch (Throwable releaseError) {
                    }
                    reporter.fail("background");
                } else {
                    try {
                        // Each attempt increments installer.attempts first, so attempts of 2 gives
                        // the action <package>.update.INSTALL_3, and each commit's result
                        // broadcast targets its own receiver.
                        String action = installer.activity.getPackageName() + ".update.INSTALL_" + ++installer.attempts;
                        installer.registerInstallReceiver(new InstallResultReceiver(installer, session, reporter, files), action);
                        // An extra flag is added only on API level 31 and above, combined with the
                        // base flag passed to getBroadcast.
                        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                        // The broadcast intent is limited to this app's own package.
                        Intent callbackIntent = new Intent(action).setPackage(installer.activity.getPackageName());
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(installer.activity, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | flags);
                        session.commit(pendingIntent.getIntentSender());
                    } catch (Exception error) {
                        installer.unregisterInstallReceiver();
                        try {
                            session.abandon();
                        } catch (Throwable releaseError) {
                        }
                        reporter.fail("launch");
                    } finally {
                        try {
                            session.close();
                        } catch (Throwable releaseError) {
                        }
                    }
                }
                return;
            }
            case 1: {
                ((WebViewHandler) this.target).handle((WebView) this.payload, (String) this.extra, (String) this.latch);
                return;
            }
            default: {
                TimestampDatabase database = (TimestampDatabase) this.target;
                String sdkName = (String) this.payload;
                Set timestamps = (HashSet) this.extra;
                CountDownLatch latch = (CountDownLatch) this.latch;
                try {
                    SQLiteDatabase db = database.getReadableDatabase();
                    // Scans every row; a row matches when any trimmed entry of its comma list
                    // equals sdkName, and the inner loop stops at the first match, so each row
                    // adds its timestamp once.
                    Cursor cursor = db.rawQuery("SELECT timestamp,pending_sdks FROM anr_timestamps", null);
                    try {
                        while (cursor.moveToNext()) {
                            long timestamp = cursor.getLong(0);
                            String sdks = cursor.getString(1);
                            if (sdks != null && !sdks.isEmpty()) {
                                for (String sdk : sdks.split(",")) {
                                    if (sdk.trim().equals(sdkName)) {
                                        timestamps.add(timestamp);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Throwable readError) {
                        try {
                            cursor.close();
                        } catch (Throwable error) {
                            readError.addSuppressed(error);
                        }
                        throw readError;
                    }
                    cursor.close();
                } catch (Throwable queryError) {
                    if (TunUtils.enabled) {
                        Log.e("AnrTimestampDbHelper", "getTimestampsPendingFor failed", queryError);
                    }
                } finally {
                    // Counted down in finally, so a waiting thread is released even when the query
                    // fails and the set is empty or only partly filled.
                    latch.countDown();
                }
                return;
            }
        }
    }
}
