/*
 * Ad events that change nothing in the session and are only logged for the host: a failed reward
 * (no flag) or a deeplink attempt with its outcome.
 */
package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HostEvent implements Function0 {
    private static final String TAG = "RewardVideo";

    public final RewardVideoHost host;
    /** Null for a failed reward, otherwise whether the deeplink opened. */
    public final Boolean deeplinkSuccess;

    public HostEvent(RewardVideoHost host) {
        this.host = host;
        this.deeplinkSuccess = null;
    }

    public HostEvent(RewardVideoHost host, boolean deeplinkSuccess) {
        this.host = host;
        this.deeplinkSuccess = deeplinkSuccess;
    }

    @Override
    public final Object invoke() {
        RewardVideoSession session = host.activeSession;
        String placementId = session != null ? session.placementId : null;
        if (deeplinkSuccess == null) {
            Log.w(TAG, "reward failed for " + placementId);
        } else {
            Log.i(TAG, "deeplink for " + placementId + " success=" + deeplinkSuccess);
        }
        return Unit.INSTANCE;
    }
}
