/*
 * Cancellation handler for an m1 job, given any throwable. It takes the cancellation exception
 * from h().n(). When job.s() is true, it first updates the v4 slot at offset v4.h with
 * compare-and-swap loops. It then cancels the job with that cause through k, and calls l when s()
 * is false.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class CancelWaiter extends e8 {
    public final m1 job;

    public CancelWaiter(m1 job) {
        this.job = job;
    }

    @Override
    public final void i(Throwable th) {
        CancellationException cause = h().n();
        m1 job = this.job;
        if (job.s()) {
            v4 dispatched = (v4) job.d;
            long offset = v4.h;
            retry:
            while (true) {
                // Each pass rereads the slot. The i4.c marker is swapped for the cause and returns
                // at once, skipping job.k. A Throwable already in the slot also returns. Any other
                // value is cleared to null.
                Object obj = s0.a.getObjectVolatile(dispatched, offset);
                da claimed = i4.c;
                if (v7.c(obj, claimed)) {
                    Unsafe unsafe;
                    do {
                        unsafe = s0.a;
                        if (unsafe.compareAndSwapObject(dispatched, v4.h, claimed, cause)) {
                            return;
                        }
                    } while (unsafe.getObjectVolatile(dispatched, offset) == claimed);
                    continue;
                }
                if (obj instanceof Throwable) {
                    return;
                }
                Unsafe unsafe;
                do {
                    unsafe = s0.a;
                    if (unsafe.compareAndSwapObject(dispatched, v4.h, obj, null)) {
                        // Clearing the slot leaves both loops and continues to cancel the job
                        // below.
                        break retry;
                    }
                } while (unsafe.getObjectVolatile(dispatched, offset) == obj);
            }
        }
        job.k(cause);
        if (!job.s()) {
            job.l();
        }
    }

    @Override
    public final Object invoke(Object obj) {
        i((Throwable) obj);
        return bg.a;
    }
}
