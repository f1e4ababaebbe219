/*
 * Holds a job's state: an ActiveState while running, or the Throwable it was cancelled with. getCancellationException gives
 * the cancellation exception for that state.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public class JobStateHolder {
    private volatile Object state = new EmptyState(true);

    public final Object getState() {
        return this.state;
    }

    public final void setState(Object state) {
        this.state = state;
    }

    public final CancellationException getCancellationException() {
        Object state = this.state;
        if (state instanceof CancellationException) {
            return (CancellationException) state;
        }
        CancellationException exception = new CancellationException(state instanceof Throwable ? "Job was cancelled" : "Job is still active");
        if (state instanceof Throwable) {
            exception.initCause((Throwable) state);
        }
        return exception;
    }
}
