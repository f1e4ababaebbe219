/*
 * Hex encoding tables and writers: UPPER and LOWER hold, for each byte value, its two digit
 * characters packed as (high << 8) | low.
 */
package unnamed;

public final class HexDigits {
    public static final int[] UPPER = table("0123456789ABCDEF");
    public static final int[] LOWER = table("0123456789abcdef");

    private HexDigits() {
    }

    private static int[] table(String digits) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = (digits.charAt(i >> 4) << 8) | digits.charAt(i & 15);
        }
        return table;
    }

    /** Writes the two digits of bytes[index] at pos and returns the next position. */
    public static int appendByte(byte[] bytes, int index, int[] digits, char[] out, int pos) {
        int pair = digits[bytes[index] & 0xff];
        out[pos] = (char) (pair >> 8);
        out[pos + 1] = (char) (pair & 0xff);
        return pos + 2;
    }

    /** Writes text at pos and returns the next position. */
    public static int appendString(String text, char[] out, int pos) {
        text.getChars(0, text.length(), out, pos);
        return pos + text.length();
    }

    /** The length as an int; a length beyond Integer.MAX_VALUE throws. */
    public static int checkedLength(long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("The resulting string length is too big: " + length);
        }
        return (int) length;
    }
}
