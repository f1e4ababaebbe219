/*
 * Runnable that forwards a stored target to one of two static calls on k, chosen by a byte fixed
 * at construction.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final byte action;
    public final com.anythink.core.common.l.k target;

    public DispatchRunnable(com.anythink.core.common.l.k target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 calls E. Every other value falls through to D.
        switch (this.action) {
            case 0:
                com.anythink.core.common.l.k.E(this.target);
                break;
            default:
                com.anythink.core.common.l.k.D(this.target);
                break;
        }
    }
}
