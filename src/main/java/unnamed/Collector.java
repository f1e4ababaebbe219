/*
 * Flow collector used by a first-element search.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;

public interface Collector extends FlowCollector {
}
