/*
 * Runnable that acts on a RewardVideoSession according to kind. Kinds 0 and 1 both call
 * checkAndShow; any other value finishes the session with the reason "closed".
 */
package unnamed;

public final class CloseTask implements Runnable {
    public final byte kind;
    public final RewardVideoSession owner;

    public CloseTask(RewardVideoSession owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                owner.checkAndShow();
                break;
            case 1:
                owner.checkAndShow();
                break;
            default:
                // getClass throws if the session's host is null, before closeSession runs.
                owner.host.getClass();
                owner.closeSession("closed");
                break;
        }
    }
}
