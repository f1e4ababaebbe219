/*
 * Continuation wrapper with a reusable waiter slot, read and swapped through Unsafe at REUSABLE_OFFSET.
 * The slot holds null, a parked DelayedTask, the claimed marker or a cancellation cause.
 */
package unnamed;

public abstract class ReusableContinuation {
    public static final long REUSABLE_OFFSET;
    private volatile Object _reusable;

    static {
        try {
            REUSABLE_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(ReusableContinuation.class.getDeclaredField("_reusable"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
