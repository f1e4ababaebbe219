/*
 * Holds the tunnel method channel of a MainActivity; ensureChannel creates it on the activity's
 * messenger once, unless the activity is already destroyed.
 */
package unnamed;

import com.eldelio.client.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class FlutterChannelHost {
    public final MainActivity activity;
    public volatile MethodChannel channel;

    public FlutterChannelHost(MainActivity activity) {
        this.activity = activity;
    }

    public final synchronized void ensureChannel() {
        if (channel == null && !activity.destroyed.get()) {
            channel = new MethodChannel(activity.messenger, MainActivity.TUNNEL_CHANNEL);
        }
    }
}
