/*
 * The answer to one method-channel call. Flutter takes answers on the main thread only, so an
 * answer given on another thread is posted there.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public final class ChannelReply {
    public final MethodChannel.Result result;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChannelReply(MethodChannel.Result result) {
        this.result = result;
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public final void success(Object value) {
        onMain(() -> result.success(value));
    }

    public final void error(String code, String message, Object details) {
        onMain(() -> result.error(code, message, details));
    }

    public final void notImplemented() {
        onMain(result::notImplemented);
    }
}
