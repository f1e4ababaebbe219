/*
 * SQLite store of ANR timestamps, each row listing the SDKs (comma separated) that have not yet
 * been sent that ANR. BackgroundTask collects the rows pending for one SDK and
 * TimestampCleanupTask removes one SDK from a row.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
}
