/*
 * Base for compiled suspend-function frames resuming a ContinuationBase.
 */
package unnamed;

public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ContinuationImpl(ContinuationBase completion) {
        super(completion);
    }
}
