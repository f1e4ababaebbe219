/*
 * Sets up ANR monitoring around a VerbAnrHandler. init creates the handler once per monitor and
 * stores the config. It then picks and creates the dump directory and starts a one-time,
 * low-priority system-info thread. Last it runs initDumpStack and initVerb in that order, stopping
 * with a log entry and a Warnings report at the first non-zero code. Before those two steps every
 * init also starts a thread deleting the stack files at least seven days old.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.aegis.verbanr.VerbAnrHandler;

import java.io.File;
import java.io.IOException;

public final class AnrMonitor {

    public static volatile AnrMonitor instance;
    public static final Object LOCK = new Object();
    public VerbAnrHandler handler;
    public volatile boolean dirReady;
    public volatile boolean started;

    public static void init(final AnrMonitor monitor, final StackConfig config) throws IOException {
        VerbAnrHandler handler = monitor.handler;
        if (handler == null) {
            handler = new VerbAnrHandler();
            monitor.handler = handler;
            // A newly made handler is also stored in the static VerbAnrHandler.c.
            VerbAnrHandler.c = handler;
        }
        handler.a = config;
        Context context = config.context;
        String dumpDir = config.dumpDir;
        boolean firstStart = true;
        File file = null;
        // An explicit dumpDir takes priority, and init throws IllegalArgumentException if it names
        // an existing file. A null or empty dumpDir falls back to tktp_anr under the app cache
        // directory.
        if (!TextUtils.isEmpty(dumpDir)) {
            file = new File(dumpDir);
            if (file.isFile()) {
                throw new IllegalArgumentException(file.getCanonicalPath() + " is a file, need a dir.");
            }
        }
        if (file == null && context != null) {
            file = new File(context.getCacheDir(), "tktp_anr");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        handler.b = file;
        Context context2 = config.context;
        // SystemInfo.started is static, so only the first init in the process, across all
        // monitors, starts the collector thread.
        if (!SystemInfo.started.compareAndSet(false, true)) {
            firstStart = false;
        }
        if (firstStart) {
            Context applicationContext = null;
            if (context2 != null) {
                try {
                    applicationContext = context2.getApplicationContext();
                } catch (Throwable th) {
                }
            }
            // Falls back to the given context when getApplicationContext returns null or throws.
            Context service = applicationContext != null ? applicationContext : context2;
            Thread collectorThread = new Thread(new StackInfoTask(service, (byte) 0), "VerbAnr-SysInfo");
            try {
                // A daemon thread does not hold the JVM open, and priority 1 is
                // Thread.MIN_PRIORITY.
                collectorThread.setDaemon(true);
                collectorThread.setPriority(Thread.MIN_PRIORITY);
                collectorThread.start();
            } catch (Throwable e) {
                try {
                    AnrLog.error("SystemInfoCollector", "initStaticHeader() >>> start thread failed", e);
                } catch (Throwable th3) {
                }
                // If the thread cannot start, the static header is set to an empty string.
                SystemInfo.staticHeader = "";
            }
        }
        new Thread(new StackInfoTask(config, (byte) 1), "VerbAnr-StackFiles").start();
        // Both steps return 0 on success. Any other code ends init, so initVerb runs only after
        // initDumpStack succeeded.
        final int initDumpStack = VerbAnrHandler.initDumpStack(handler.b.getCanonicalPath(), "");
        if (initDumpStack != 0) {
            AnrLog.error("VerbAnrHandler", "init() >>> Init dump stack fail: %d", null, Integer.valueOf(initDumpStack));
            Warnings.report(StringFormat.concat("Init dump stack fail: ", initDumpStack));
            return;
        }
        AnrLog.info("init() >>> start verb anr...");
        final int initVerb = VerbAnrHandler.initVerb();
        if (initVerb != 0) {
            AnrLog.error("VerbAnrHandler", "init() >>> verb anr fail: %s", null, Integer.valueOf(initVerb));
            Warnings.report(StringFormat.concat("Init verb fail: ", initVerb));
            return;
        }
        Object[] args = new Object[1];
        args[0] = config.collectStack ? "ON" : "OFF";
        AnrLog.infoFormat("init() >>> verb anr monitoring started. stackCollection=%s", args);
    }
}
