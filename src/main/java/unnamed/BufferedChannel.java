/*
 * Channel with the given capacity (-2 is the default buffered size). An element that cannot be
 * delivered goes to the undelivered-element callback together with the channel's context.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

public final class BufferedChannel {
    public final Channel channel;

    public BufferedChannel(Function2 onUndeliveredElement, CoroutineContext context, int capacity, int mode) {
        this.channel = ChannelKt.Channel(capacity, BufferOverflow.SUSPEND, onUndeliveredElement == null ? null : element -> {
            onUndeliveredElement.invoke(element, context);
            return Unit.INSTANCE;
        });
    }
}
