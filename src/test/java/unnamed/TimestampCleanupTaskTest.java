/*
 * Tests the ANR and crash timestamp stores, whose tables hold a timestamp and a comma-separated
 * pending_sdks list per row. TimestampCleanupTask and markAsSent each remove one SDK from a row's
 * list. BackgroundTask and getTimestampsPendingFor find the rows that still list a given SDK. When
 * markAsSent leaves a row with no SDK, the store's recorder logs one line, which the tests read
 * back through ShadowLog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.obnolin.utils.anr.LoggingAnrRecorder;
import com.obnolin.utils.crash.LoggingCrashRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TimestampCleanupTaskTest {

    /**
     * Writes the row straight into the table, bypassing the store's own methods, so each test
     * controls the exact pending_sdks text.
     */
    private static void insert(SQLiteOpenHelper helper, String table, long timestamp, String sdks) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("pending_sdks", sdks);
        helper.getWritableDatabase().insert(table, null, values);
    }

    private static Set<Long> pendingFor(TimestampDatabase db, String sdk) throws Exception {
        Set<Long> found = new HashSet<>();
        CountDownLatch latch = new CountDownLatch(1);
        // The task adds the timestamps pending for sdk to found and counts the latch down; await
        // returns once it has done so.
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
        // Row 1000 goes from gdt,ks to ks, so it is gone from gdt's results but still in ks's.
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
        // Removing gdt from gdt,ks leaves exactly ks.
        assertEquals("ks", db.getPendingSdks(2000L));
    }

    /** The messages the recorder logged under tag. */
    private static List<String> told(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every android.util.Log call made during the test, by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void anrStoreListsAndMarksSentPendingTimestamps() throws Exception {
        TimestampDatabase db = new TimestampDatabase(RuntimeEnvironment.getApplication());
        insert(db, "anr_timestamps", 3000L, "gdt,ks");
        insert(db, "anr_timestamps", 4000L, "ks");
        assertEquals(new HashSet<>(Arrays.asList(3000L, 4000L)), db.getTimestampsPendingFor("ks"));
        db.markAsSent(3000L, "ks");
        // Row 3000 keeps gdt, so it is not logged. Row 4000 had only ks and is now sent to all,
        // which gives the single log line below.
        db.markAsSent(4000L, "ks");
        assertTrue(db.getTimestampsPendingFor("ks").isEmpty());
        assertEquals(Collections.singleton(3000L), db.getTimestampsPendingFor("gdt"));
        assertEquals(Collections.singletonList("ANR timestamp sent to all SDKs: 4000"), told("AnrRecorder"));
    }

    @Test
    public void crashStoreMarksSentForOneSdk() {
        CrashTimestampDb db = new CrashTimestampDb(RuntimeEnvironment.getApplication());
        insert(db, "crash_timestamps", 3000L, "gdt,ks");
        insert(db, "crash_timestamps", 4000L, "ks");
        db.markAsSent(3000L, "ks");
        db.markAsSent(4000L, "ks");
        // The crash store behaves alike: 3000 keeps gdt and only 4000 is logged, under
        // CrashRecorder.
        assertEquals("gdt", db.getPendingSdks(3000L));
        assertEquals(Collections.singletonList("crash timestamp sent to all SDKs: 4000"), told("CrashRecorder"));
    }
}
