/*
 * Throws IllegalArgumentException with the given message (a failed require check).
 */
package unnamed;

public final class zh {
    private zh() {
    }

    public static void d(String message) {
        throw new IllegalArgumentException(message);
    }
}
