/*
 * Mutable holder for a RewardVideoSession's AdState. The session counts as active, so checkAndShow
 * goes on, only before playback starts: while it loads or waits for its show request to play.
 */
package unnamed;

public final class SessionState {
    public Object value;

    public final boolean isActive() {
        return value == AdState.LOADING || value == AdState.SHOW_REQUESTED;
    }
}
