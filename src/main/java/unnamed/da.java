/*
 * Marker symbol placed in a reusable continuation slot while it is claimed.
 */
package unnamed;

public final class da extends Symbol {
    public da(String name) {
        super(name, (byte) 2);
    }
}
