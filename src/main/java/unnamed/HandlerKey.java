/*
 * Context key of the ExceptionHandler element.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class HandlerKey implements CoroutineContext.Key<ExceptionHandler> {
    public static final HandlerKey KEY = new HandlerKey();

    private HandlerKey() {
    }
}
