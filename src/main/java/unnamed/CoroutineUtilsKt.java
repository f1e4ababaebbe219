/*
 * Static helpers used across the coroutine, collection and app-check code. They cover building a
 * channel, checking index ranges, closing a resource without losing a primary exception, and a
 * lock-free lookup over a linked chain of segments using Unsafe volatile reads and
 * compare-and-swap. Other helpers claim a reusable waiter from a continuation's state slot, route
 * coroutine exceptions to a handler or the uncaught logger, run small string, file and array
 * checks, and compare the app's signing certificate to an embedded digest. The methods do not call
 * each other, apart from verifyAppSigner using rethrowUnchecked; the shared state is the two
 * Symbol sentinels.
 */
package unnamed;

import android.content.Context;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;

import sun.misc.Unsafe;

public abstract class CoroutineUtilsKt {
    /**
     * Sentinel placed in a segment's next slot to mark the chain closed; findSegment returns it
     * instead of a segment when it meets it.
     */
    public static final Symbol closedToken = new Symbol("CLOSED", (byte) 2);
    public static final Symbol conditionFalseToken = new Symbol("CONDITION_FALSE", (byte) 2);

    /**
     * The given undelivered-element callback is handed to the new channel together with the empty
     * context.
     */
    public static final BufferedChannel createChannel(Function2 onUndeliveredElement) {
        return new BufferedChannel(onUndeliveredElement, EmptyContext.instance, -2, 1);
    }

    /**
     * Checks a half-open range [fromIndex, toIndex) against size, bounds first: (2, 5, 4) throws
     * IndexOutOfBoundsException because 5 > 4, while (3, 1, 4) passes that test and then fails
     * fromIndex > toIndex as an illegal argument.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            Log2.throwIllegalArgument(StringFormat.format("fromIndex: ", fromIndex, " > toIndex: ", toIndex));
        }
    }

    /**
     * With no pending exception a close failure propagates; with one, the close failure is
     * attached to cause as suppressed and swallowed, so cause stays the primary error. A null closeable
     * does nothing.
     */
    public static final void closeQuietly(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeFailure) {
                TunUtils.addSuppressedCompat(cause, closeFailure);
            }
        }
    }

    /**
     * Walks forward from startSegment to the first segment whose id is at least j and that is not
     * removed, appending new segments when the chain ends, and returns closedToken if a next slot
     * holds it.
     */
    public static final Object findSegment(long j, StartSegment startSegment) {
        Segment segment = startSegment;
        SegmentCreator segmentCreator = SegmentCreator.instance;
        while (true) {
            long j2 = segment.id;
            if (j2 >= j && !segment.isRemoved()) {
                return segment;
            }
            // Volatile read, so a successor linked by another thread is seen.
            Object objectVolatile = UnsafeHolder.UNSAFE.getObjectVolatile(segment, Node.NEXT_OFFSET);
            Symbol symbol = closedToken;
            if (objectVolatile == symbol) {
                return symbol;
            }
            Segment segment2 = (Segment) ((Node) objectVolatile);
            if (segment2 == null) {
                // The candidate gets the next id (current id 7 gives 8) and is simply dropped if
                // another thread links its own successor first.
                Segment segment3 = (Segment) segmentCreator.invoke(j2 + 1L, segment);
                // stays on the current segment when another thread linked a successor first
                segment2 = segment;
                Unsafe unsafe;
                long j3;
                do {
                    unsafe = UnsafeHolder.UNSAFE;
                    j3 = Node.NEXT_OFFSET;
                    // The CAS from null lets only one thread link a successor; the loop retries
                    // only while the slot is still empty, and once another thread has filled it
                    // the outer loop re-reads the slot.
                    if (unsafe.compareAndSwapObject(segment, j3, null, segment3)) {
                        // A segment marked removed before it had a successor is removed again now
                        // that one is linked.
                        if (segment.isRemoved()) {
                            segment.remove();
                        }
                        segment2 = segment3;
                        break;
                    }
                } while (unsafe.getObjectVolatile(segment, j3) == null);
            }
            segment = segment2;
        }
    }

    /**
     * Returns the file only when it is a regular, readable file of nonzero length; a directory, a
     * missing path or an empty file gives null.
     */
    public static final File existingNonEmptyFile(File file) {
        if (file.isFile() && file.canRead() && file.length() > 0) {
            return file;
        }
        return null;
    }

    /**
     * Maps a primitive class to its wrapper, for example int to Integer and void to Void; other
     * classes come back unchanged. The KClass must be a ClassReference or the cast throws.
     */
    public static final Class boxedClassOf(kotlin.reflect.KClass kClass) {
        Class cls = ((kotlin.jvm.internal.ClassReference) kClass).getJClass();
        if (cls.isPrimitive()) {
            switch (cls.getName()) {
                case "boolean":
                    return Boolean.class;
                case "char":
                    return Character.class;
                case "byte":
                    return Byte.class;
                case "short":
                    return Short.class;
                case "int":
                    return Integer.class;
                case "float":
                    return Float.class;
                case "long":
                    return Long.class;
                case "double":
                    return Double.class;
                case "void":
                    return Void.class;
            }
        }
        return cls;
    }

    /**
     * Reuses a DelayedTask parked in the continuation's state slot when one can be claimed;
     * otherwise it builds a new one. A continuation that is not a StateHolder always gets a fresh
     * task built with 1.
     */
    public static final DelayedTask acquireWaiter(ContinuationBase continuationBase) {
        if (!(continuationBase instanceof StateHolder)) {
            return new DelayedTask(continuationBase, 1);
        }
        StateHolder stateHolder = (StateHolder) continuationBase;
        Symbol symbol = HandlerUtils.placeholder;
        long j = StateHolder.STATE_OFFSET;
        Unsafe unsafe;
        Object claimed;
        loop0: while (true) {
            unsafe = UnsafeHolder.UNSAFE;
            Object objectVolatile = unsafe.getObjectVolatile(stateHolder, j);
            // An empty slot is claimed with the placeholder, and the method falls through to build
            // a new task with 2.
            if (objectVolatile == null) {
                unsafe.putObjectVolatile(stateHolder, j, symbol);
                claimed = null;
                break;
            }
            if (objectVolatile instanceof DelayedTask) {
                do {
                    unsafe = UnsafeHolder.UNSAFE;
                    // The CAS swaps the parked task for the placeholder so only one caller takes
                    // it; when the slot changes to something else the outer loop classifies it
                    // again.
                    if (unsafe.compareAndSwapObject(stateHolder, StateHolder.STATE_OFFSET, objectVolatile, symbol)) {
                        claimed = objectVolatile;
                        break loop0;
                    }
                } while (unsafe.getObjectVolatile(stateHolder, j) == objectVolatile);
                continue;
            }
            // an already claimed state or a throwable is waited out by spinning
            if (objectVolatile != symbol && !(objectVolatile instanceof Throwable)) {
                // Any other state is reported as inconsistent and no waiter is returned.
                Warnings.reportInconsistent(objectVolatile, "Inconsistent state ");
                return null;
            }
        }
        if (claimed != null) {
            DelayedTask delayedTask = (DelayedTask) claimed;
            long j2 = DelayedTask.STATE_OFFSET;
            Object objectVolatile2 = unsafe.getObjectVolatile(delayedTask, j2);
            // A claimed task is reused unless its state is a CompletedContinuation carrying an
            // idempotentResume token; reuse resets its count to the fixed value and marks its
            // state TAKEN, otherwise it is aborted and a new task is built instead.
            if (!(objectVolatile2 instanceof CompletedContinuation) || ((CompletedContinuation) objectVolatile2).idempotentResume == null) {
                unsafe.putIntVolatile(delayedTask, DelayedTask.COUNT_OFFSET, 536870911);
                unsafe.putObjectVolatile(delayedTask, j2, Marker.TAKEN);
            } else {
                delayedTask.abort();
                claimed = null;
            }
            if (claimed != null) {
                return (DelayedTask) claimed;
            }
        }
        return new DelayedTask(continuationBase, 2);
    }

    /**
     * The exception goes to the context's ExceptionHandler when one is present; with no handler, or
     * when the handler throws, it goes to Logger.logUncaught. A handler failure other than the
     * exception is wrapped with the exception suppressed, so both reach the log; if the handler
     * rethrows the exception itself, it is logged as is.
     */
    public static final void handleCoroutineException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        try {
            ExceptionHandler exceptionHandler = (ExceptionHandler) context.get(HandlerKey.KEY);
            if (exceptionHandler != null) {
                exceptionHandler.handleException(exception);
                return;
            }
        } catch (Throwable handlerFailure) {
            if (exception != handlerFailure) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerFailure);
                TunUtils.addSuppressedCompat(runtimeException, exception);
                exception = runtimeException;
            }
        }
        Logger.logUncaught(context, exception);
    }

    /**
     * Returns true at the first character that is 128 or above or is a letter of any kind, ASCII
     * included: "12-3" gives false, "a1" gives true, and an empty string gives false.
     */
    public static final boolean hasLetterOrNonAscii(String text) {
        int i = 0;
        while (true) {
            if (i >= text.length()) {
                return false;
            }
            char charAt = text.charAt(i);
            if (charAt >= 128 || Character.isLetter(charAt)) {
                break;
            }
            i++;
        }
        return true;
    }

    /**
     * Deletes directory entries last modified more than 21600000 ms (6 hours) ago, sparing keep.
     * Bit 2 of mask drops keep, so nothing is spared; a null listing does nothing, and delete
     * results are ignored.
     */
    public static void deleteStaleFiles(File dir, File keep, int mask) {
        if ((mask & 2) != 0) {
            keep = null;
        }
        long cutoff = System.currentTimeMillis() - 21600000;
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (!TunUtils.areEqual(entry, keep) && entry.lastModified() < cutoff) {
                    entry.delete();
                }
            }
        }
    }

    /**
     * Nulls objArr[i] through objArr[i2 - 1]; when i >= i2 nothing changes, and getClass throws on
     * a null array before any write.
     */
    public static final void fillWithNull(int i, int i2, Object[] objArr) {
        objArr.getClass();
        while (i < i2) {
            objArr[i] = null;
            i++;
        }
    }

    /**
     * Checks that the app is not debuggable and has exactly one signer whose certificate SHA-256
     * matches the embedded digest. Each failed check only warns and returns, while exceptions from
     * the package manager or the digest are rethrown unchecked.
     */
    public static void verifyAppSigner(Context context) {
        Signature[] signatureArr;
        try {
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE; a debuggable app warns and returns without
            // the signer being checked.
            if ((context.getApplicationInfo().flags & 2) != 0) {
                Warnings.warn("release application must not be debuggable");
                return;
            }
            // From API 28 the signers come from SigningInfo (GET_SIGNING_CERTIFICATES); older
            // releases use the signatures array (GET_SIGNATURES).
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728).signingInfo;
                signatureArr = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
            } else {
                signatureArr = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            }
            // Zero signers, several signers or a missing array all end in the invalid-signer
            // warning.
            if (signatureArr != null && signatureArr.length == 1) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatureArr[0].toByteArray());
                // expected SHA-256 digest of the signing certificate, as hex
                ArrayList arrayList = new ArrayList(32);
                // Cuts the 64-character hex text into 32 two-character pairs, one per digest byte.
                for (int i = 0; i >= 0 && i < 64; i += 2) {
                    int i2 = i + 2;
                    String substring = "8bfefa9e34fe562afc11c0286042451043795339bcdd62816789df475d71f311".substring(i, (i2 >= 0 && i2 <= 64) ? i2 : 64);
                    substring.getClass();
                    arrayList.add(substring);
                }
                ArrayList arrayList2 = new ArrayList(arrayList.size());
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    TunUtils.checkRadix(16);
                    // Each pair is read as base 16 and narrowed to a byte, so "ff" becomes 255 and
                    // then -1.
                    arrayList2.add(Byte.valueOf((byte) Integer.parseInt(str, 16)));
                }
                byte[] bArr = new byte[arrayList2.size()];
                Iterator it2 = arrayList2.iterator();
                int i3 = 0;
                while (it2.hasNext()) {
                    bArr[i3] = ((Number) it2.next()).byteValue();
                    i3++;
                }
                // MessageDigest.isEqual compares the whole arrays, and arrays of different lengths
                // are unequal.
                if (MessageDigest.isEqual(digest, bArr)) {
                    return;
                }
                Warnings.warn("unrecognized application signer");
                return;
            }
            Warnings.warn("invalid application signer");
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Generic erasure lets any throwable, checked ones included, escape without being declared;
     * the RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
