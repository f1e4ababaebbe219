/*
 * A value still being computed, awaited by a suspend frame.
 */
package unnamed;

import kotlinx.coroutines.Deferred;

public interface PendingValue extends Deferred {
}
