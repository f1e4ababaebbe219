/*
 * Read-only iterable.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Raw Iterable carrying KMappedMarker, so Kotlin sees it as read-only, not MutableIterable.
 */
public interface TypedIterable extends Iterable, KMappedMarker {
}
