/*
 * Context element that handles an uncaught coroutine exception.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ExceptionHandler extends CoroutineContext.Element {
    void handleException(Throwable exception);
}
