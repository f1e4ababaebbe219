/*
 * REUSABLE_CLAIMED marks a claimed reusable slot; hexAddress gives an object's identity hash in hex, for debug strings.
 */
package unnamed;

public final class CoroutineInternals {
    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED", (byte) 2);

    private CoroutineInternals() {
    }

    public static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
