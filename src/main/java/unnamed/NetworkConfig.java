/*
 * Supplies the ConnectivityManager a NetworkReconnector registers its watcher with.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import kotlin.jvm.functions.Function0;

public final class NetworkConfig implements Function0 {
    public final Context context;

    public NetworkConfig(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Looks up the service on every call instead of caching it. The result is the
        // ConnectivityManager, or null if the context cannot supply one.
        return context.getSystemService(ConnectivityManager.class);
    }
}
