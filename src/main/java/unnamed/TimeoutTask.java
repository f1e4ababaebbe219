/*
 * Posted by AdLoadWaiter.startWaiting at its deadline; running it ends the wait through onTimeout.
 */
package unnamed;

public final class TimeoutTask implements Runnable {
    public final AdLoadWaiter waiter;
    public final byte kind;

    public TimeoutTask(AdLoadWaiter waiter, byte kind) {
        this.waiter = waiter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        waiter.onTimeout();
    }
}
