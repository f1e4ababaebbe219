package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.obnolin.utils.anr.LoggingAnrRecorder;
import com.obnolin.utils.crash.LoggingCrashRecorder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimestampCleanupTaskTest {

    private static void insert(SQLiteOpenHelper helper, String table, long timestamp, String sdks) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("pending_sdks", sdks);
        helper.getWritableDatabase().insert(table, null, values);
    }

    private static Set<Long> pendingFor(TimestampDatabase db, String sdk) throws Exception {
        Set<Long> found = new HashSet<>();
        CountDownLatch latch = new CountDownLatch(1);
        new BackgroundTask(db, sdk, found, latch, (byte) 2).run();
        latch.await();
        return found;
    }

    @Test
    public void anrRowIsCollectedAndRemovedForOneSdk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TimestampDatabase db = new TimestampDatabase(context);
        insert(db, "anr_timestamps", 1000L, "gdt,ks");
        assertTrue(pendingFor(db, "gdt").contains(1000L));
        new TimestampCleanupTask(db, 1000L, "gdt", new RecorderHolder(new LoggingAnrRecorder(), (byte) 1), (byte) 2).run();
        assertTrue(pendingFor(db, "gdt").isEmpty());
        assertTrue(pendingFor(db, "ks").contains(1000L));
    }

    @Test
    public void crashRowKeepsTheOtherSdk() {
        Context context = RuntimeEnvironment.getApplication();
        CrashTimestampDb db = new CrashTimestampDb(context);
        insert(db, "crash_timestamps", 2000L, "gdt,ks");
        new TimestampCleanupTask(db, 2000L, "gdt", new RecorderHolder(new LoggingCrashRecorder(), (byte) 1), (byte) 3).run();
        assertEquals("ks", db.getPendingSdks(2000L));
    }
}
