/*
 * A continuation of the coroutine plumbing.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ContinuationBase extends Continuation {
}
