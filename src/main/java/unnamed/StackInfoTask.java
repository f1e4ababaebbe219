/*
 * Runs one of two maintenance jobs chosen by taskType: setting SystemInfo.staticHeader from a
 * Context, or deleting stack files at least seven days old from a cache directory taken from a
 * StackConfig. The holder slot is cast to the type its job needs, so it must match taskType. Both
 * jobs catch their own errors and only log them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StackInfoTask implements Runnable {
    public final byte taskType;
    public final Object holder;

    public StackInfoTask(Object holder, byte taskType) {
        this.taskType = taskType;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case 0: {
                String message;
                try {
                    // If collecting or measuring the header throws, the header is reset to an
                    // empty string, so it is not left null after this job; logging errors are
                    // ignored on both paths.
                    SystemInfo.staticHeader = SystemInfo.collectHeader((Context) this.holder);
                    message = "initStaticHeader() >>> ok, length=" + SystemInfo.staticHeader.length();
                } catch (Throwable init) {
                    try {
                        Logger.error("SystemInfoCollector", "initStaticHeader() >>> failed", init);
                    } catch (Throwable logError) {
                    }
                    SystemInfo.staticHeader = "";
                    break;
                }
                try {
                    Logger.debug(message);
                } catch (Throwable logError) {
                }
                break;
            }
            default: {
                StackConfig stackConfig = (StackConfig) this.holder;
                try {
                    String stackCacheDir = stackConfig.dumpDir;
                    // Without a configured directory, the tktp_anr folder under the app cache is
                    // used; with neither a path nor a context, no files are listed.
                    if (TextUtils.isEmpty(stackCacheDir)) {
                        File localCacheDir = null;
                        if (stackConfig.context != null) {
                            localCacheDir = new File(stackConfig.context.getCacheDir(), "tktp_anr");
                        }
                        if (localCacheDir != null) {
                            stackCacheDir = localCacheDir.getAbsolutePath();
                        }
                    }
                    Logger.debug("handleStackFiles() >>> stackCacheDir: %s, stackValidTime: %s", stackCacheDir, Long.valueOf(604800000L));
                    List<File> stackFiles = new ArrayList<>();
                    File dir;
                    if (!TextUtils.isEmpty(stackCacheDir) && (dir = new File(stackCacheDir)).isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null && files.length > 0) {
                            stackFiles = new ArrayList<>(Arrays.asList(files));
                        }
                    }
                    for (File file : stackFiles) {
                        String stringName = file.getName();
                        boolean expired = false;
                        // The name up to its first dot is read as epoch milliseconds, so
                        // "5000.txt" gives 5000; a name that does not parse is skipped.
                        String timeStamp = stringName.split("\\.")[0];
                        long timeValue;
                        try {
                            timeValue = Long.parseLong(timeStamp);
                        } catch (NumberFormatException notStamp) {
                            continue;
                        }
                        long interval = System.currentTimeMillis() - timeValue;
                        // The threshold is 604800000 ms, seven days, and a file exactly that old
                        // counts as expired.
                        if (interval >= 604800000L) {
                            expired = true;
                        }
                        Logger.debug("handleStackFiles() >>> file name: %s, isExpired: %s, currentTimeStamp: %s", new Object[]{timeStamp, Boolean.valueOf(expired), Long.valueOf(System.currentTimeMillis())});
                        if (expired) {
                            file.delete();
                        }
                    }
                } catch (Throwable handle) {
                    Logger.error("w", "handleStackFiles() >>> ", handle);
                }
                break;
            }
        }
    }
}
