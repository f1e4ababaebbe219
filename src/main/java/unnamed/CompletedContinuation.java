/*
 * Holds the state of a finished continuation: a result, plus an optional cancel handler,
 * cancellation callback, idempotent-resume token and cancellation cause. equals, hashCode and
 * toString are based on the values of all five fields. In the mask constructor and in
 * copy, a set bit means the default is taken: null in the constructor, or the source's own
 * value in copy.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CompletedContinuation {
    public final Object result;
    public final CancelHandler cancelHandler;
    public final Function1 onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    /**
     * Bits 2, 4 and 16 clear cancelHandler, onCancellation and cancelCause. For example, mask 6
     * keeps only result and cancelCause. idempotentResume is always null here.
     */
    public CompletedContinuation(Object result, CancelHandler cancelHandler, CancellationCallback onCancellation, CancellationException cancelCause, int mask) {
        cancelHandler = (mask & 2) != 0 ? null : cancelHandler;
        onCancellation = (mask & 4) != 0 ? null : onCancellation;
        cancelCause = (mask & 16) != 0 ? null : cancelCause;
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = null;
        this.cancelCause = cancelCause;
    }

    /**
     * Bit 2 keeps the source's handler in place of the given one, and bit 16 keeps the source's
     * cause in place of the given exception. For example, mask 18 takes both from the source.
     * result, onCancellation and idempotentResume are always carried over.
     */
    public static CompletedContinuation copy(CompletedContinuation source, CancelHandler cancelHandler, CancellationException cancellationException, int mask) {
        if ((mask & 2) != 0) {
            cancelHandler = source.cancelHandler;
        }
        Function1 onCancellation = source.onCancellation;
        Object idempotentResume = source.idempotentResume;
        Throwable cancelCause = (mask & 16) != 0 ? source.cancelCause : cancellationException;
        return new CompletedContinuation(source.result, cancelHandler, onCancellation, idempotentResume, cancelCause);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CompletedContinuation)) {
                return false;
            }
            CompletedContinuation other = (CompletedContinuation) obj;
            // All five fields are compared pairwise through Intrinsics.areEqual, in the same order that hashCode
            // folds them.
            if (!Intrinsics.areEqual(this.result, other.result) || !Intrinsics.areEqual(this.cancelHandler, other.cancelHandler) || !Intrinsics.areEqual(this.onCancellation, other.onCancellation) || !Intrinsics.areEqual(this.idempotentResume, other.idempotentResume) || !Intrinsics.areEqual(this.cancelCause, other.cancelCause)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        Object result = this.result;
        // Uses a 31-multiplier fold over the five fields, with null counting as 0. For example, a
        // result hashing to 1 with every other field null gives 31^4 = 923521.
        int hashCode = (result != null ? result.hashCode() : 0) * 31;
        CancelHandler cancelHandler = this.cancelHandler;
        int hashCode2 = (hashCode + (cancelHandler != null ? cancelHandler.hashCode() : 0)) * 31;
        Function1 onCancellation = this.onCancellation;
        int hashCode3 = (hashCode2 + (onCancellation != null ? onCancellation.hashCode() : 0)) * 31;
        Object idempotentResume = this.idempotentResume;
        int hashCode4 = (hashCode3 + (idempotentResume != null ? idempotentResume.hashCode() : 0)) * 31;
        Throwable cancelCause = this.cancelCause;
        return hashCode4 + (cancelCause != null ? cancelCause.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("CompletedContinuation(result=");
        m.append(this.result);
        m.append(", cancelHandler=");
        m.append(this.cancelHandler);
        m.append(", onCancellation=");
        m.append(this.onCancellation);
        m.append(", idempotentResume=");
        m.append(this.idempotentResume);
        m.append(", cancelCause=");
        m.append(this.cancelCause);
        m.append(")");
        return m.toString();
    }

    /**
     * Full constructor used by copy; it stores every field as given, including
     * idempotentResume.
     */
    public CompletedContinuation(Object result, CancelHandler cancelHandler, Function1 onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }
}
