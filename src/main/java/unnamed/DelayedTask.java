/*
 * Waiter handed to a DelayedScheduler, resumed once its delay has passed. STATE_OFFSET and
 * COUNT_OFFSET locate its state and decision fields for reuse.
 */
package unnamed;

public final class DelayedTask extends CancellableWaiter {
    public static final long STATE_OFFSET = CancellableWaiter.STATE;
    public static final long COUNT_OFFSET;

    static {
        try {
            COUNT_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(CancellableWaiter.class.getDeclaredField("_decision"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public DelayedTask(ContinuationBase continuation, int resumeMode) {
        super(continuation, resumeMode);
    }

    /** Gives up a claimed task that cannot be reused, detaching it from its parent. */
    public final void abort() {
        detachChild();
    }
}
