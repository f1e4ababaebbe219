/*
 * Block that emits a value into the wrapped flow collector with the given continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmitBlock implements Function2<Object, Continuation, Object> {
    public final FlowCollector collector;

    public EmitBlock(FlowCollector collector, Continuation completion, byte kind) {
        this.collector = collector;
    }

    @Override
    public Object invoke(Object value, Continuation continuation) {
        return this.collector.emit(value, continuation);
    }
}
