/*
 * Builds the successor segment with the given id linked back to the given previous segment.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class SegmentCreator implements Function2 {
    public static final SegmentCreator instance = new SegmentCreator();

    @Override
    public Object invoke(Object id, Object prev) {
        return new StartSegment(((Long) id).longValue(), (StartSegment) prev);
    }
}
