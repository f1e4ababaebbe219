/*
 * Base for compiled suspend-function frames that resume a CompletionTarget.
 */
package unnamed;

public abstract class SuspendFrame extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SuspendFrame(CompletionTarget completion) {
        super(completion);
    }
}
