/*
 * Coroutine dispatcher base.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Concrete dispatchers extend this; DefaultDispatcher hands each block to Dispatchers.Default.
 */
public abstract class BaseDispatcher extends CoroutineDispatcher {
}
