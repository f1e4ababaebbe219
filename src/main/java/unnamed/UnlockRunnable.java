/*
 * Runs a tile action once the device has been unlocked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class UnlockRunnable implements Runnable {
    public final Function0 action;
    public final byte kind;

    public UnlockRunnable(Function0 action, byte kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
