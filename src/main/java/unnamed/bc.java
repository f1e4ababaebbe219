/*
 * Returns the throwable of a failed outcome (ac), or null for any other value.
 */
package unnamed;

public final class bc {
    private bc() {
    }

    public static Throwable a(Object outcome) {
        return outcome instanceof ac ? ((ac) outcome).exception : null;
    }
}
