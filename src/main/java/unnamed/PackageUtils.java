/*
 * Text helpers: indexOfAny finds the first of some characters, isBlank tests for whitespace only,
 * and logWarning writes a warning line to the log.
 */
package unnamed;

import android.util.Log;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** Index of the first char of {@code chars} in {@code text} at or after {@code startIndex}, or -1. */
    public static int indexOfAny(CharSequence text, char[] chars, int startIndex) {
        for (int i = Math.max(startIndex, 0); i < text.length(); i++) {
            char c = text.charAt(i);
            for (char candidate : chars) {
                if (c == candidate) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void logWarning(String message) {
        Log.w("eldelio", message);
    }
}
