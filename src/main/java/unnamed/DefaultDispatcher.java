/*
 * Default dispatcher: runs blocks on kotlinx Dispatchers.Default.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class DefaultDispatcher extends BaseDispatcher {
    /**
     * One shared instance; the class keeps no state of its own.
     */
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Passes context and block on unchanged, so scheduling follows Dispatchers.Default.
        Dispatchers.getDefault().dispatch(context, block);
    }

    @Override
    public String toString() {
        // The reported name matches the dispatcher it forwards to.
        return "Dispatchers.Default";
    }
}
