/*
 * Closes a resource after a failure, keeping the failure primary (kotlin.io closeFinally).
 */
package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class kh {
    private kh() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
