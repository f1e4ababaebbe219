/*
 * Concrete segment of the chain that CoroutineUtilsKt.findSegment walks and extends, holding
 * SEGMENT_SIZE slots.
 */
package unnamed;

public final class StartSegment extends Segment {
    public static final int SEGMENT_SIZE = 16;

    public StartSegment(long id, StartSegment prev) {
        super(id, prev, SEGMENT_SIZE);
    }
}
