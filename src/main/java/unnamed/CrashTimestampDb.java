/*
 * SQLite store of crash timestamps, each row listing the SDKs (comma separated) that have not yet
 * been sent that crash. TimestampCleanupTask removes one SDK from a row through getPendingSdks.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnolin.utils.crash.LoggingCrashRecorder;

public final class CrashTimestampDb extends SQLiteOpenHelper {

    public CrashTimestampDb(Context context) {
        super(context, "crash_timestamps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS crash_timestamps (timestamp INTEGER PRIMARY KEY, pending_sdks TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** The pending list of the row for timestamp, or null when there is no such row. */
    public String getPendingSdks(long timestamp) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT pending_sdks FROM crash_timestamps WHERE timestamp=?", new String[]{String.valueOf(timestamp)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Removes sdk from the row for timestamp; LoggingCrashRecorder hears when no SDK is left. */
    public void markAsSent(long timestamp, String sdk) {
        new TimestampCleanupTask(this, timestamp, sdk, new RecorderHolder(new LoggingCrashRecorder(), (byte) 2), (byte) 3).run();
    }
}
