/*
 * String building for messages: concat and format join their parts in order with no separator,
 * so concat("Init verb fail: ", -2) gives "Init verb fail: -2".
 */
package unnamed;

public final class StringFormat {

    private StringFormat() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String format(Object... parts) {
        return concat(parts);
    }
}
