/*
 * Default-network callback of one NetworkReconnector session. While its session is current it
 * records the network and asks for one debounced follow-up per change: a switch from one network
 * to another also asks the core to reset its connections.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final NetworkReconnector reconnector;
    public final long sessionId;

    public NetworkWatcher(NetworkReconnector reconnector, long sessionId) {
        this.reconnector = reconnector;
        this.sessionId = sessionId;
    }

    @Override
    public void onAvailable(Network network) {
        NetworkReconnector reconnector = this.reconnector;
        synchronized (reconnector.lock) {
            if (!reconnector.isCurrent(sessionId, this) || network.equals(reconnector.network)) {
                return;
            }
            reconnector.cachedState = reconnector.network != null;
            reconnector.network = network;
            reconnector.connected = true;
            reconnector.scheduleDebounced(sessionId, this);
        }
    }

    @Override
    public void onLost(Network network) {
        NetworkReconnector reconnector = this.reconnector;
        synchronized (reconnector.lock) {
            if (!reconnector.isCurrent(sessionId, this) || !network.equals(reconnector.network)) {
                return;
            }
            reconnector.cachedState = Boolean.FALSE;
            reconnector.network = null;
            reconnector.connected = false;
            reconnector.scheduleDebounced(sessionId, this);
        }
    }
}
