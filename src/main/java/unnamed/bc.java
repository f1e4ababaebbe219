/*
 * Returns the throwable of a failed outcome (ErrorResult), or null for any other value.
 */
package unnamed;

public final class bc {
    private bc() {
    }

    public static Throwable a(Object outcome) {
        return outcome instanceof ErrorResult ? ((ErrorResult) outcome).exception : null;
    }
}
