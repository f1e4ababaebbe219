/*
 * Builds a list from varargs: a non-empty call returns a fixed-size view backed by the argument
 * array, and an empty call returns the shared ImmutableEmptyList instance.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class CollectionHelper extends HandlerUtils {
    public static List listOf(Object... elements) {
        if (elements.length > 0) {
            return Arrays.asList(elements);
        }
        return ImmutableEmptyList.INSTANCE;
    }
}
