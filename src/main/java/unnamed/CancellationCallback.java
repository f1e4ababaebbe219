/*
 * Callback run with the cancellation cause of a waiter.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface CancellationCallback extends Function1 {
}
