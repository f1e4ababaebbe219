/*
 * Runnable that acts on a RewardVideoSession according to kind. Kinds 0 and 1 both call
 * checkAndShow; any other value finishes the session with the reason "closed".
 */
package unnamed;

public final class CloseTask implements Runnable {
    public final byte kind;
    public final RewardVideoSession owner;

    public CloseTask(RewardVideoSession rewardVideoSession, byte b) {
        this.kind = b;
        this.owner = rewardVideoSession;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        RewardVideoSession rewardVideoSession = this.owner;
        switch (b) {
            case 0:
                rewardVideoSession.checkAndShow();
                break;
            case 1:
                rewardVideoSession.checkAndShow();
                break;
            default:
                // getClass throws if the session's host is null, before closeSession runs.
                rewardVideoSession.host.getClass();
                rewardVideoSession.closeSession("closed");
                break;
        }
    }
}
