/*
 * Logging for the ANR monitor (debug with optional format arguments, error with tag and throwable),
 * the last-resort handler for uncaught coroutine exceptions (the current thread's uncaught
 * exception handler), and the collection-to-array copies used by ReadOnlyList.
 */
package unnamed;

import android.util.Log;

import java.util.Collection;

public final class Logger {
    public static final String TAG = "VerbAnrHandler";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logUncaught(Object context, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    public static Object[] toArray(Collection collection) {
        return collection.toArray(new Object[collection.size()]);
    }

    public static Object[] toArrayInto(Collection collection, Object[] array) {
        int size = collection.size();
        Object[] out = array.length >= size ? array : (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), size);
        int i = 0;
        for (Object item : collection) {
            out[i++] = item;
        }
        if (out.length > size) {
            out[size] = null;
        }
        return out;
    }
}
