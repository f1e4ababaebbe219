/*
 * A hex format for bytes: digit case and byte layout (DEFAULT: lower case, no grouping or affixes).
 */
package unnamed;

public final class HexStyle {
    public static final HexStyle DEFAULT = new HexStyle(false, new ByteStyle(true, true));
    public final boolean upperCase;
    public final ByteStyle bytes;

    public HexStyle(boolean upperCase, ByteStyle bytes) {
        this.upperCase = upperCase;
        this.bytes = bytes;
    }
}
