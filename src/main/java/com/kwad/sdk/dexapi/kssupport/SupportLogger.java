/*
 * Debug logging helpers gated by BuildConfig.isDevelopEnable, read once into DEBUG_ENABLE; while
 * it is false every method returns without output. When enabled, w appends a "(file:line)" suffix
 * taken from the current stack and logs a warning, and handleException prints the trace and passes
 * the throwable to Log2.logException.
 */
package com.kwad.sdk.dexapi.kssupport;

import android.util.Log;

import unnamed.Log2;

public class SupportLogger {
    private static final boolean DEBUG_ENABLE = BuildConfig.isDevelopEnable;

    public static void d(String tag, String msg) {
        if (DEBUG_ENABLE){
            d(tag, msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }
        msg = msg + getCodeHyperlink();
    }

    public static void w(String tag, String msg) {
        if (!DEBUG_ENABLE) {
            return;
        }
        msg = msg + " " + getCodeHyperlink();
        Log.w(tag, msg);
    }


    private static String getCodeHyperlink() {
        String msg = "";
        if (DEBUG_ENABLE) {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            int lineNum = -1;
            String fileName = "unknown";
            if (stackTraceElements.length > 2) {
                fileName = stackTraceElements[2].getFileName();
                lineNum = stackTraceElements[2].getLineNumber();
            }
            msg = "(" + fileName + ":" + lineNum + ")";
        }
        return msg;
    }


    public static void handleException(Throwable t) {
        if (!DEBUG_ENABLE) {
            return;
        }
        t.printStackTrace();
        Log2.logException(t);
    }

    public static void printStackTrace(Throwable t) {
        if (DEBUG_ENABLE) {
            t.printStackTrace();
        }
    }
}
