/*
 * The main-thread dispatcher, posting to the main Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainLooperDispatcher extends MainDispatcher {
    public static final MainLooperDispatcher INSTANCE = new MainLooperDispatcher();

    private MainLooperDispatcher() {
        super(new Handler(Looper.getMainLooper()), false);
    }
}
