/*
 * AdLoadWaiter work chosen by kind. Kind 3 drops a source that failed, kind 4 replaces the sources
 * with those still requesting; for both, a wait whose sources are all gone ends at once through
 * onTimeout. Kind 5 is the pending action close runs: it calls both listener setters again with
 * null, the first one first, so the ad no longer reports to the waiter.
 */
package unnamed;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATRequestingInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PlaybackEndTask implements Function0 {
    public final AdLoadWaiter waiter;
    public final Object first;
    public final Object second;
    public final byte kind;

    public PlaybackEndTask(AdLoadWaiter waiter, Object first, Object second, byte kind) {
        this.waiter = waiter;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    public PlaybackEndTask(AdLoadWaiter waiter, Object info, byte kind) {
        this(waiter, info, null, kind);
    }

    @Override
    public final Object invoke() {
        AdLoadWaiter waiter = this.waiter;
        switch (kind) {
            case 3:
            case 4:
                if (waiter.state == CollectorState.CLOSED) {
                    break;
                }
                if (kind == 3) {
                    waiter.sources.remove(((ATAdInfo) first).getAdsourceId());
                } else {
                    waiter.sources.clear();
                    for (ATAdInfo info : ((ATRequestingInfo) first).getRequestingAdInfoList()) {
                        waiter.sources.add(info.getAdsourceId());
                    }
                }
                if (waiter.isWaiting() && waiter.sources.isEmpty()) {
                    waiter.onTimeout();
                }
                break;
            default:
                Function1 callback = (Function1) first;
                Function1 firstCallback = (Function1) second;
                try {
                    firstCallback.invoke(null);
                } catch (Throwable e) {
                }
                try {
                    callback.invoke(null);
                } catch (Throwable e) {
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
