/*
 * Continuation frame that stores the resumed value in result and sets the sign bit of resultState,
 * then re-enters TunUtils.findFirst with a null first argument and this frame.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationImpl {
    public Collector collector;
    public kotlinx.coroutines.flow.FlowCollector flowCollector;
    public Object result;
    public int resultState;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return TunUtils.findFirst(null, this);
    }

    public SuspendingContinuation(ContinuationBase continuationBase) {
        super(continuationBase);
    }
}
