/*
 * Reads an outcome value: the Throwable of an ErrorResult, or null when the outcome succeeded.
 */
package unnamed;

public final class ResultUtils {
    private ResultUtils() {
    }

    public static Throwable exceptionOrNull(Object outcome) {
        return Results.exceptionOf(outcome);
    }
}
