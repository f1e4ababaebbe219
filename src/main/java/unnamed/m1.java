/*
 * Cancellable waiter for a suspended continuation d. Its state is Marker.TAKEN while waiting, a k1
 * cancel handler once one is installed, a CompletedContinuation once resumed, or the Throwable it
 * was cancelled with. s tells whether it sits in a reusable slot, k cancels it, and l detaches it
 * from its parent.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;

public class m1 {
    public static final long STATE;
    public final Object d;
    public final int resumeMode;
    public Disposable parentHandle;
    private volatile Object _state = Marker.TAKEN;
    private volatile int _decision = 536870911;

    static {
        try {
            STATE = UnsafeHolder.UNSAFE.objectFieldOffset(m1.class.getDeclaredField("_state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public m1(Object delegate, int resumeMode) {
        this.d = delegate;
        this.resumeMode = resumeMode;
    }

    /** Mode 2 marks a waiter reused through its delegate's slot. */
    public final boolean s() {
        return this.resumeMode == 2 && this.d instanceof v4;
    }

    public final Object getState() {
        return this._state;
    }

    /** Cancels a waiter not yet cancelled; a resumed one keeps its result and records the cause. */
    public final boolean k(Throwable cause) {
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
                if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE, state, CompletedContinuation.copy$default(done, null, exception, 2))) {
                    if (done.cancelHandler != null) {
                        done.cancelHandler.i(cause);
                    }
                    if (done.onCancellation != null) {
                        done.onCancellation.invoke(cause);
                    }
                    return true;
                }
                continue;
            }
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE, state, cause)) {
                if (state instanceof k1) {
                    ((k1) state).i(cause);
                }
                l();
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
            k1 handler = state instanceof k1 ? (k1) state : null;
            if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, STATE, state, new CompletedContinuation(value, handler, null, null, null))) {
                l();
                ((Continuation) this.d).resumeWith(value);
                return true;
            }
        }
    }

    public final void l() {
        Disposable handle = this.parentHandle;
        if (handle != null) {
            handle.dispose();
            this.parentHandle = null;
        }
    }
}
