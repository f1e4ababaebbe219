/*
 * Cancellation handler for a CancellableWaiter job, given any throwable. It takes the cancellation exception
 * from getJob().getCancellationException(). When job.isReusable() is true, it first updates the ReusableContinuation slot at offset ReusableContinuation.REUSABLE_OFFSET with
 * compare-and-swap loops. It then cancels the job with that cause through cancel, and calls
 * detachChild when isReusable() is false.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class CancelWaiter extends JobNode {
    public final CancellableWaiter job;

    public CancelWaiter(CancellableWaiter job) {
        this.job = job;
    }

    @Override
    public final void onCancel(Throwable th) {
        CancellationException cause = getJob().getCancellationException();
        CancellableWaiter job = this.job;
        if (job.isReusable()) {
            ReusableContinuation dispatched = (ReusableContinuation) job.delegate;
            long offset = ReusableContinuation.REUSABLE_OFFSET;
            retry:
            while (true) {
                // Each pass rereads the slot. The CoroutineInternals.REUSABLE_CLAIMED marker is swapped for the cause and returns
                // at once, skipping job.cancel. A Throwable already in the slot also returns. Any other
                // value is cleared to null.
                Object state = UnsafeHolder.UNSAFE.getObjectVolatile(dispatched, offset);
                Symbol claimed = CoroutineInternals.REUSABLE_CLAIMED;
                if (Intrinsics.areEqual(state, claimed)) {
                    Unsafe unsafe;
                    do {
                        unsafe = UnsafeHolder.UNSAFE;
                        if (unsafe.compareAndSwapObject(dispatched, ReusableContinuation.REUSABLE_OFFSET, claimed, cause)) {
                            return;
                        }
                    } while (unsafe.getObjectVolatile(dispatched, offset) == claimed);
                    continue;
                }
                if (state instanceof Throwable) {
                    return;
                }
                Unsafe unsafe;
                do {
                    unsafe = UnsafeHolder.UNSAFE;
                    if (unsafe.compareAndSwapObject(dispatched, ReusableContinuation.REUSABLE_OFFSET, state, null)) {
                        // Clearing the slot leaves both loops and continues to cancel the job
                        // below.
                        break retry;
                    }
                } while (unsafe.getObjectVolatile(dispatched, offset) == state);
            }
        }
        job.cancel(cause);
        if (!job.isReusable()) {
            job.detachChild();
        }
    }

    @Override
    public final Object invoke(Object cause) {
        onCancel((Throwable) cause);
        return Unit.INSTANCE;
    }
}
