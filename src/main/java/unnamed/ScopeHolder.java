/*
 * A coroutine scope: anything that exposes the coroutine context new coroutines start from.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public interface ScopeHolder extends CoroutineScope {
}
