/*
 * A mutable int shared by reference.
 */
package unnamed;

public final class IntHolder {
    public int value;
}
