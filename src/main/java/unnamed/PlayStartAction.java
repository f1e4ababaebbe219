/*
 * Runs on the host handler when the rewarded video starts playing: the session moves to PLAYING,
 * the show timeout no longer applies, and pauseCheck is posted to close the session if it is still
 * open PLAYBACK_LIMIT_MS after the moment playback started.
 */
package unnamed;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayStartAction implements Function0 {
    public static final long PLAYBACK_LIMIT_MS = 180000L;

    public final RewardVideoSession session;
    public final long startElapsedMs;
    public final RewardVideoHost host;

    public PlayStartAction(RewardVideoSession session, long startElapsedMs, RewardVideoHost host) {
        this.session = session;
        this.startElapsedMs = startElapsedMs;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        RewardVideoSession session = this.session;
        Object current = session.state.value;
        if (current == AdState.CLOSED || host.activeSession != session) {
            return Unit.INSTANCE;
        }
        if (current != AdState.REWARDED) {
            session.state.value = AdState.PLAYING;
        }
        host.handler.removeCallbacks(session.showTimeout);
        host.handler.removeCallbacks(session.pauseCheck);
        session.hasPauseCheck = true;
        long delay = Math.max(0L, startElapsedMs + PLAYBACK_LIMIT_MS - SystemClock.elapsedRealtime());
        host.handler.postDelayed(session.pauseCheck, delay);
        return Unit.INSTANCE;
    }
}
