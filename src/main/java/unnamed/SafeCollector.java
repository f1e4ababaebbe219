/*
 * Wraps a flow collector together with its context. The context's ThreadContextKt.threadContextElements value is computed once at
 * construction. Each emit passes the context, the value, that precomputed value and the wrapped EmitBlock
 * to ChannelFlowKt.withContextUndispatched. Any result other than COROUTINE_SUSPENDED is returned as Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class SafeCollector implements FlowCollector {
    public final CoroutineContext context;
    public final Object countOrElement;
    public final EmitBlock wrapped;

    public SafeCollector(FlowCollector collector, CoroutineContext context) {
        this.context = context;
        this.countOrElement = ThreadContextKt.threadContextElements(context);
        this.wrapped = new EmitBlock(collector, null, (byte) 2);
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        if (ChannelFlowKt.withContextUndispatched(this.context, value, this.countOrElement, this.wrapped, continuation) != CoroutineSingletons.COROUTINE_SUSPENDED) {
            return Unit.INSTANCE;
        }
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
