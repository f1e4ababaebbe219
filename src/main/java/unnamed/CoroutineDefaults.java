/*
 * Exposes two shared static dispatcher references, n4.b and m4.a.
 */
package unnamed;

public abstract class CoroutineDefaults {

    public static final n4 DEFAULT_DISPATCHER = n4.b;
    public static final m4 MAIN_DISPATCHER;

    static {
        // Reading the field makes sure xf is initialised first.
        int xfValue = xf.a;
        MAIN_DISPATCHER = m4.a;
    }
}
