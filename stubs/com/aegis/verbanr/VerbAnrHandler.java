// Stand-in for the VerbAnr native ANR library (not served by any registry here): keeps the handler
// fields the app sets and answers the two init calls from its own state. initDumpStack needs a
// writable directory; initVerb needs initDumpStack to have succeeded first.
package com.aegis.verbanr;

import java.io.File;

public final class VerbAnrHandler {
    public static final int ERROR_DUMP_DIR = -1;
    public static final int ERROR_NOT_READY = -2;

    public static VerbAnrHandler c;
    private static volatile String dumpStackDir;
    private static volatile boolean verbStarted;

    public Object a;
    public File b;

    public static synchronized int initDumpStack(String dir, String extra) {
        File file = new File(dir);
        if (!file.isDirectory() || !file.canWrite()) {
            return ERROR_DUMP_DIR;
        }
        dumpStackDir = dir;
        return 0;
    }

    public static synchronized int initVerb() {
        if (dumpStackDir == null) {
            return ERROR_NOT_READY;
        }
        verbStarted = true;
        return 0;
    }

    public static String getDumpStackDir() {
        return dumpStackDir;
    }

    public static boolean isVerbStarted() {
        return verbStarted;
    }
}
