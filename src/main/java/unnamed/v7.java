/*
 * Null-safe equality, the same check kotlin.jvm.internal.Intrinsics.areEqual makes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class v7 {
    private v7() {
    }

    public static boolean c(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
