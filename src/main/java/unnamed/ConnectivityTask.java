/*
 * Handed off by NetworkReconnector when the core reports it cannot connect: while the session is
 * still current it has the core reset its network, and reports a failure to the state callback.
 */
package unnamed;

import bridge.Bridge;

public final class ConnectivityTask implements Runnable {
    public final NetworkReconnector reconnector;
    public final long sessionId;
    public final NetworkWatcher watcher;
    public final byte kind;

    public ConnectivityTask(NetworkReconnector reconnector, long sessionId, NetworkWatcher watcher, byte kind) {
        this.reconnector = reconnector;
        this.sessionId = sessionId;
        this.watcher = watcher;
        this.kind = kind;
    }

    @Override
    public final void run() {
        boolean current;
        synchronized (reconnector.lock) {
            current = reconnector.isCurrent(sessionId, watcher);
        }
        if (!current) {
            return;
        }
        try {
            Bridge.resetNetwork();
        } catch (Throwable error) {
            String message = error.getMessage();
            reconnector.reportIfCurrent(sessionId, watcher, message == null ? error.getClass().getName() : message);
        }
    }
}
