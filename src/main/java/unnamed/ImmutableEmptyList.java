/*
 * The shared empty read-only list (kotlin's emptyList).
 */
package unnamed;

import java.util.List;

public final class ImmutableEmptyList {
    public static final List INSTANCE = EmptyCollections.LIST;

    private ImmutableEmptyList() {
    }
}
