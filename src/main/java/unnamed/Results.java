/*
 * Reads an outcome value: the Throwable of an ErrorResult, or null for any other value.
 */
package unnamed;

public final class Results {
    private Results() {
    }

    public static Throwable exceptionOf(Object outcome) {
        if (outcome instanceof ErrorResult) {
            return ((ErrorResult) outcome).exception;
        }
        return null;
    }
}
