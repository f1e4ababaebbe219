/*
 * Continuation wrapper with a reusable waiter slot, read and swapped through Unsafe at offset h.
 * The slot holds null, a parked DelayedTask, the claimed marker or a cancellation cause.
 */
package unnamed;

public abstract class v4 {
    public static final long h;
    private volatile Object _reusable;

    static {
        try {
            h = UnsafeHolder.UNSAFE.objectFieldOffset(v4.class.getDeclaredField("_reusable"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
