// Stand-in for the Media3 library's Log (not served by any registry here); called members only.
package androidx.media3.common.util;

/** Library log threshold: messages below the set level are dropped. */
public final class Log {
    public static final int LOG_LEVEL_ALL = 0;

    static volatile int logLevel = LOG_LEVEL_ALL;

    private Log() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
