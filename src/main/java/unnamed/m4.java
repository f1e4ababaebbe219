/*
 * The main-thread dispatcher, posting to the main Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class m4 extends MainDispatcher {
    public static final m4 a = new m4();

    private m4() {
        super(new Handler(Looper.getMainLooper()), false);
    }
}
