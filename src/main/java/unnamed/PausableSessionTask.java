/*
 * Posted at play start: when it runs, playback has gone on past its limit without a close
 * callback, so the still-active session is closed, as "rewarded" if the reward was granted.
 */
package unnamed;

public final class PausableSessionTask implements Runnable {
    public final RewardVideoHost host;
    public final RewardVideoSession session;
    public final byte kind;

    public PausableSessionTask(RewardVideoHost host, RewardVideoSession session, byte kind) {
        this.host = host;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void run() {
        session.hasPauseCheck = false;
        if (host.activeSession == session) {
            session.closeSession(session.state.value == AdState.REWARDED ? "rewarded" : "closed");
        }
    }
}
