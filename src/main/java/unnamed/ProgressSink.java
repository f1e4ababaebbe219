/*
 * The updater's check of the activity it works for: invoke answers true while the activity is
 * neither finishing nor destroyed and has the window focus, so a confirmation screen can be shown.
 * The kind byte only tells the two places that hold it apart (0 the manager, 1 the installer).
 */
package unnamed;

import com.eldelio.client.MainActivity;

public final class ProgressSink implements UpdateConfig {
    public final MainActivity activity;
    public final byte kind;

    public ProgressSink(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return !activity.isFinishing() && !activity.isDestroyed() && activity.hasWindowFocus();
    }
}
