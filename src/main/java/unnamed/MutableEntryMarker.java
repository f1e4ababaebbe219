/*
 * Marks a mutable map entry for Kotlin.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMutableMap;

public interface MutableEntryMarker extends KMutableMap.Entry {
}
