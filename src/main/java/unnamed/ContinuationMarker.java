/*
 * Marker subtype of ContinuationBase that adds no members.
 */
package unnamed;

public interface ContinuationMarker extends ContinuationBase {
}
