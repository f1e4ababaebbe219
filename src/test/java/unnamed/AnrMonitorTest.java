/*
 * Robolectric tests of ANR stack handling. AnrMonitor.init with a StackConfig must create the dump
 * directory and start VerbAnrHandler on its canonical path, and it must reject a dump path that
 * names a regular file. StackInfoTask and the app's own start must each delete .txt stack files
 * whose epoch-millisecond names are more than seven days old, while keeping newer ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.aegis.verbanr.VerbAnrHandler;
import com.eldelio.client.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnrMonitorTest {

    @Test
    public void initCreatesDumpDirAndStartsVerb() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnrMonitor monitor = new AnrMonitor();
        // With a null dump path, the directory checked below is tktp_anr under the app cache dir.
        AnrMonitor.init(monitor, new StackConfig(context, null, true));
        File dir = new File(context.getCacheDir(), "tktp_anr");
        assertTrue(dir.isDirectory());
        // The paths are compared in canonical form, so the handler must be given the resolved
        // directory.
        assertEquals(dir.getCanonicalPath(), VerbAnrHandler.getDumpStackDir());
        assertTrue(VerbAnrHandler.isVerbStarted());
    }

    @Test(expected = IllegalArgumentException.class)
    public void dumpDirNamingAFileFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "not_a_dir");
        file.getParentFile().mkdirs();
        file.createNewFile();
        AnrMonitor.init(new AnrMonitor(), new StackConfig(context, file.getPath(), true));
    }

    @Test
    public void stackFileOlderThanSevenDaysIsDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "stacks");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Eight days is 691,200,000 ms, and the 8L keeps the product in long. Eight days lies past
        // the seven-day limit, while the fresh file's one hour does not.
        File old = new File(dir, (now - 8L * 24 * 3600 * 1000) + ".txt");
        File fresh = new File(dir, (now - 3600 * 1000) + ".txt");
        old.createNewFile();
        fresh.createNewFile();
        new StackInfoTask(new StackConfig(context, dir.getPath(), true), (byte) 1).run();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void appStartDeletesExpiredStackFilesFromTheDumpDir() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tktp_anr");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File old = new File(dir, (now - 8L * 24 * 3600 * 1000) + ".txt");
        File fresh = new File(dir, now + ".txt");
        old.createNewFile();
        fresh.createNewFile();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Deletion may finish after setup returns, so the test polls every 10 ms for up to 5
        // seconds before asserting.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (old.exists() && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
