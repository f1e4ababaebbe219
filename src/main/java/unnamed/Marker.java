/*
 * TAKEN is the state of a waiter that is waiting to be resumed.
 */
package unnamed;

public final class Marker {
    public static final Symbol TAKEN = new Symbol("TAKEN", (byte) 2);

    private Marker() {
    }
}
