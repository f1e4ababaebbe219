/*
 * The single "no value" result (Unit) returned by handlers that have nothing to give back.
 */
package unnamed;

public final class bg {
    public static final bg a = new bg();

    private bg() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
