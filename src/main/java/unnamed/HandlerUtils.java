/*
 * Shared helpers: the placeholder that claims a reusable waiter slot, posting to a Handler, and
 * awaitResult, the suspend step that SuspendState resumes.
 */
package unnamed;

import android.os.Handler;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public abstract class HandlerUtils {
    public static final Symbol placeholder = new Symbol("REUSABLE_CLAIMED", (byte) 2);

    public static void post(Handler handler, Function0 task) {
        handler.post(task::invoke);
    }

    /**
     * Waits for the pending value of a child: a resumed frame hands back the result it carries,
     * a failure in it is rethrown.
     */
    public static Object awaitResult(ChildLink link, TaskScope scope, boolean flag, Continuation continuation) {
        Object result = continuation instanceof SuspendState ? ((SuspendState) continuation).result : null;
        kotlin.ResultKt.throwOnFailure(result);
        return result;
    }
}
