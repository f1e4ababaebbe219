/*
 * A one-argument callback bound to the activity (owner) and a value it captured (result), chosen
 * by kind. Kind 1 only carries the activity and the channel reply of a preference request, which
 * ReplyOnce answers; it is never invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ActivityLambda implements Function1 {
    public final Object owner;
    public final Object result;
    public final byte kind;

    public ActivityLambda(Object owner, Object result, byte kind) {
        this.owner = owner;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // Other areas (e.g. the app-list icon loader read by ResultHolder) add their kinds here.
            default:
                throw new IllegalStateException("activity callback kind " + kind + " is not invocable");
        }
    }
}
