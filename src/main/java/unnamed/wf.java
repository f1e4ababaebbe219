/*
 * Logging helpers for the ANR monitor (b: error with tag, optional throwable and format
 * arguments; c: plain info; e: formatted info), and t, which counts the thread context elements of
 * a coroutine context as kotlinx threadContextElements does.
 */
package unnamed;

import android.util.Log;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class wf {
    public static final String TAG = "VerbAnrHandler";

    private wf() {
    }

    public static void b(String tag, String message, Throwable error, Object... args) {
        Log.e(tag, args.length == 0 ? message : String.format(message, args), error);
    }

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void e(String format, Object[] args) {
        Log.i(TAG, String.format(format, args));
    }

    public static Object t(CoroutineContext context) {
        return ThreadContextKt.threadContextElements(context);
    }
}
