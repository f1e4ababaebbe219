/*
 * q stands in for the app's hidden-string decoder and returns its input unchanged (no decoder is
 * written here). r runs a flow block in the given context without dispatching, as kotlinx
 * withContextUndispatched does.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;

public final class u7 {
    private u7() {
    }

    public static String q(String encoded) {
        return encoded;
    }

    public static Object r(CoroutineContext context, Object value, Object countOrElement, Function2 block, Continuation continuation) {
        return ChannelFlowKt.withContextUndispatched(context, value, countOrElement, block, continuation);
    }
}
