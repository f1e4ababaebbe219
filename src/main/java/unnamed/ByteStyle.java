/*
 * Byte layout of a HexStyle: ungrouped (no line or group breaks) and noAffixes (no prefix, suffix
 * or separator around each byte).
 */
package unnamed;

public final class ByteStyle {
    public final boolean ungrouped;
    public final boolean noAffixes;

    public ByteStyle(boolean ungrouped, boolean noAffixes) {
        this.ungrouped = ungrouped;
        this.noAffixes = noAffixes;
    }
}
