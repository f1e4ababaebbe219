/*
 * decode stands in for the app's hidden-string decoder and returns its input unchanged (no decoder is
 * written here).
 */
package unnamed;

public final class HiddenStrings {
    private HiddenStrings() {
    }

    public static String decode(String encoded) {
        return encoded;
    }
}
