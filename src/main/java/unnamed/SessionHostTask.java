/*
 * Runs on the host handler when the rewarded video's playback ends: the playback limit set at
 * play start is dropped, since only the close callback is still to come.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SessionHostTask implements Function0 {
    public final RewardVideoSession session;
    public final RewardVideoHost host;
    public final byte kind;

    public SessionHostTask(RewardVideoSession session, RewardVideoHost host, byte kind) {
        this.session = session;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (session.hasPauseCheck) {
            session.hasPauseCheck = false;
            host.handler.removeCallbacks(session.pauseCheck);
        }
        return Unit.INSTANCE;
    }
}
