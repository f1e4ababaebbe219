/*
 * Static setup that resolves names for stack-trace recovery. It builds a marker element named
 * _COROUTINE. plus kh's simple name, and reads the canonical names of BaseContinuationImpl and of this class. A
 * fixed Kotlin name replaces either name whose lookup failed.
 */
package unnamed;

public abstract class StackTraceRecoveryHelper {
    public static final int FRAME_SKIP;

    static {
        FRAME_SKIP = 0;
        Throwable exception = new Exception();
        String simpleName = kh.class.getSimpleName();
        // The first frame of a fresh exception supplies the file name and line number for the
        // marker element.
        StackTraceElement stackTraceElement = exception.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(simpleName), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        Object baseContinuationName;
        try {
            baseContinuationName = kotlin.coroutines.jvm.internal.BaseContinuationImpl.class.getCanonicalName();
        } catch (Throwable e) {
            // A failed lookup is wrapped in ErrorResult; when Results.exceptionOf returns non-null for that result, the
            // literal name below is chosen instead.
            baseContinuationName = new ErrorResult(e);
        }
        String baseContinuationClassName = (String) (Results.exceptionOf(baseContinuationName) != null ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl" : baseContinuationName);
        Object recoveryName;
        try {
            recoveryName = StackTraceRecoveryHelper.class.getCanonicalName();
        } catch (Throwable e) {
            recoveryName = new ErrorResult(e);
        }
        String recoveryClassName = (String) (Results.exceptionOf(recoveryName) != null ? "kotlinx.coroutines.internal.StackTraceRecoveryKt" : recoveryName);
    }
}
