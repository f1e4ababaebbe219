/*
 * Shared error helpers: error throws IllegalStateException with the message (Kotlin's error /
 * checkNotNull failure), throwIllegalArgument throws IllegalArgumentException with it, and logException logs a
 * throwable handed over by SupportLogger.
 */
package unnamed;

import android.util.Log;

public final class Log2 {
    private Log2() {
    }

    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void logException(Throwable t) {
        Log.e("Log2", "exception", t);
    }
}
