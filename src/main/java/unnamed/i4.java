/*
 * c marks a claimed reusable slot; f gives an object's identity hash in hex, for debug strings.
 */
package unnamed;

public final class i4 {
    public static final da c = new da("REUSABLE_CLAIMED");

    private i4() {
    }

    public static String f(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
