/*
 * MainActivity's overlay panel state: whether it is disposed, its state name, the last laid-out
 * width, and the refresh that a layout change asks for, now or after a delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class OverlayPanel {
    public boolean disposed;
    public Object state = "closed";
    public int layoutWidth;
    public boolean animating;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable onRefresh;

    public OverlayPanel(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    /** A refresh waits while the panel is animating. */
    public final boolean shouldDefer() {
        return animating;
    }

    public final void refreshDelayed(long delayMillis) {
        handler.postDelayed(this::refresh, delayMillis);
    }

    public final void refresh() {
        if (!disposed) {
            onRefresh.run();
        }
    }
}
