/*
 * Warning reports: fail throws an IllegalStateException with its message, as a failed check does;
 * the other methods log their message (with the state, for reportInconsistent) and return, and the
 * callers decide what happens next.
 */
package unnamed;

import android.util.Log;

public final class Warnings {
    public static final String TAG = "Warnings";

    private Warnings() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void check(String message) {
        Log.w(TAG, message);
    }

    public static void report(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void reportInconsistent(Object state, String message) {
        Log.w(TAG, message + state);
    }
}
