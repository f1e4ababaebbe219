/*
 * Runs its handler at most once. A compare-and-swap moves _invoked from 0 to 1, and only the
 * caller that wins runs the handler with the given throwable. invoke forwards to onCancel and returns
 * Unit.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class InvokeOnce extends JobNode {
    public static final long INVOKED_OFFSET;
    private volatile int _invoked;
    public final Function1 handler;

    static {
        try {
            // The field offset for the compare-and-swap is looked up once at class load; a failure
            // is rethrown unwrapped.
            INVOKED_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(InvokeOnce.class.getDeclaredField("_invoked"));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public InvokeOnce(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel(Throwable cause) {
        if (UnsafeHolder.UNSAFE.compareAndSwapInt(this, INVOKED_OFFSET, 0, 1)) {
            this.handler.invoke(cause);
        }
    }

    @Override
    public final Object invoke(Object cause) {
        onCancel((Throwable) cause);
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
