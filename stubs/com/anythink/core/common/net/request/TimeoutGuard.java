// Stand-in for AnyThink SDK internals (not served by any registry here): lets exactly one of a request's
// completion and its timeout win; cancel makes both lose and stops the timer.
package com.anythink.core.common.net.request;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutGuard {
    private final AtomicBoolean done = new AtomicBoolean(false);
    private volatile Future<?> future;

    public boolean tryComplete() {
        return done.compareAndSet(false, true);
    }

    public void setFuture(Future<?> future) {
        this.future = future;
        if (done.get()) {
            future.cancel(false);
        }
    }

    public void cancel() {
        done.set(true);
        Future<?> current = future;
        if (current != null) {
            current.cancel(false);
        }
    }
}
