/*
 * Reaches the coroutine library's thread-context switch (ThreadContextElement update and restore)
 * for UndispatchedSupport; Kotlin code cannot call these library-internal functions directly.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class ThreadContextAccess {
    private ThreadContextAccess() {
    }

    public static Object update(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restore(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }
}
