/*
 * Wraps a flow collector together with its context. The context's wf.t value is computed once at
 * construction. Each emit passes the context, the value, that precomputed value and the wrapped s1
 * to u7.r. Any result other than COROUTINE_SUSPENDED is returned as Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class SafeCollector implements FlowCollector {
    public final CoroutineContext context;
    public final Object contextHash;
    public final s1 wrapped;

    public SafeCollector(FlowCollector collector, CoroutineContext context) {
        this.context = context;
        this.contextHash = wf.t(context);
        this.wrapped = new s1(collector, null, (byte) 2);
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        CoroutineContext context = this.context;
        s1 wrapped = this.wrapped;
        Object contextHash = this.contextHash;
        if (u7.r(context, obj, contextHash, wrapped, continuation) != CoroutineSingletons.COROUTINE_SUSPENDED) {
            return Unit.INSTANCE;
        }
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
