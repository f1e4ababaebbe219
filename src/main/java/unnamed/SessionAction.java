/*
 * Work a RewardVideoSession runs on the host handler, chosen by kind: 0 the ad loaded, 1 the
 * waitGate stopped waiting, 2 the ad was closed, 3 the load failed, 4 the reward was granted.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SessionAction implements Function0 {
    public final RewardVideoSession session;
    public final byte kind;

    public SessionAction(RewardVideoSession session, byte kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        RewardVideoSession session = this.session;
        switch (kind) {
            case 0:
                session.loaded = true;
                session.checkAndShow();
                break;
            case 1:
                session.checkAndShow();
                break;
            case 2:
                // Closing after the reward was granted reports the reward; any other close is "closed".
                session.closeSession(session.state.value == AdState.REWARDED ? "rewarded" : "closed");
                break;
            case 3:
                session.closeSession("failed");
                break;
            default:
                if (session.state.value != AdState.CLOSED) {
                    session.state.value = AdState.REWARDED;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
