/*
 * Link from a child to its parent job.
 */
package unnamed;

import kotlinx.coroutines.ChildHandle;

public interface ChildLink extends ChildHandle {
}
