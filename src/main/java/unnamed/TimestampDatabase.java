/*
 * SQLite store of ANR timestamps, each row listing the SDKs (comma separated) that have not yet
 * been sent that ANR. BackgroundTask collects the rows pending for one SDK and
 * TimestampCleanupTask removes one SDK from a row.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnolin.utils.anr.LoggingAnrRecorder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class TimestampDatabase extends SQLiteOpenHelper {

    public TimestampDatabase(Context context) {
        super(context, "anr_timestamps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS anr_timestamps (timestamp INTEGER PRIMARY KEY, pending_sdks TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** The ANR timestamps still pending for sdk, read on a worker thread while the caller waits. */
    public Set<Long> getTimestampsPendingFor(String sdk) throws InterruptedException {
        Set<Long> timestamps = new HashSet<>();
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new BackgroundTask(this, sdk, timestamps, latch, (byte) 2), "anr-timestamps").start();
        latch.await();
        return timestamps;
    }

    /** Removes sdk from the row for timestamp; LoggingAnrRecorder hears when no SDK is left. */
    public void markAsSent(long timestamp, String sdk) {
        new TimestampCleanupTask(this, timestamp, sdk, new RecorderHolder(new LoggingAnrRecorder(), (byte) 1), (byte) 2).run();
    }
}
