/*
 * Marks a read-only iterator for Kotlin.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface q8 extends KMappedMarker {
}
