/*
 * Cancellable waiter for a suspended continuation, delegate. Its state is Marker.TAKEN while waiting, a CancelHandler
 * cancel handler once one is installed, a CompletedContinuation once resumed, or the Throwable it
 * was cancelled with. isReusable tells whether it sits in a reusable slot, cancel cancels it, and detachChild detaches it
 * from its parent.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;

public class CancellableWaiter {
    public static final long STATE;
    public final Object delegate;
    public final int resumeMode;
    public Disposable parentHandle;
    private volatile Object _state = Marker.TAKEN;
    private volatile int _decision = 536870911;

    static {
        try {
            STATE = UnsafeHolder.UNSAFE.objectFieldOffset(CancellableWaiter.class.getDeclaredField("_state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public CancellableWaiter(Object delegate, int resumeMode) {
        this.delegate = delegate;
        this.resumeMode = resumeMode;
    }

    /** Mode 2 marks a waiter reused through its delegate's slot. */
    public final boolean isReusable() {
        return this.resumeMode == 2 && this.delegate instanceof ReusableContinuation;
    }

    public final Object getState() {
        return this._state;
    }

    /** Cancels a waiter not yet cancelled; a resumed one keeps its result and records the cause. */
    public final boolean cancel(Throwable cause) {
        while (true) {
            Object state = this._state;
            if (state instanceof Throwable) {
                return false;
            }
            if (state instanceof CompletedContinuation) {
                CompletedContinuation done = (CompletedContinuation) state;
                if (done.cancelCause != null) {
                    return false;
                }
                CancellationException exception = new CancellationException(String.valueOf(cause));
                exception.initCause(cause);
                if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE, state, CompletedContinuation.copy(done, null, exception, 2))) {
                    if (done.cancelHandler != null) {
                        done.cancelHandler.onCancel(cause);
                    }
                    if (done.onCancellation != null) {
                        done.onCancellation.invoke(cause);
                    }
                    return true;
                }
                continue;
            }
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE, state, cause)) {
                if (state instanceof CancelHandler) {
                    ((CancelHandler) state).onCancel(cause);
                }
                detachChild();
                return true;
            }
        }
    }

    /** Resumes the delegate continuation once with the value; a cancelled waiter ignores it. */
    public final boolean resume(Object value) {
        while (true) {
            Object state = this._state;
            if (state instanceof Throwable || state instanceof CompletedContinuation) {
                return false;
            }
            CancelHandler handler = state instanceof CancelHandler ? (CancelHandler) state : null;
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE, state, new CompletedContinuation(value, handler, null, null, null))) {
                detachChild();
                ((Continuation) this.delegate).resumeWith(value);
                return true;
            }
        }
    }

    public final void detachChild() {
        Disposable handle = this.parentHandle;
        if (handle != null) {
            handle.dispose();
            this.parentHandle = null;
        }
    }
}
