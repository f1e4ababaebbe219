/*
 * Holds the main-thread dispatcher.
 */
package unnamed;

public final class MainDispatcherHolder {
    /**
     * Points to the very object held in CoroutineDefaults.MAIN_DISPATCHER, so no second dispatcher
     * is created here.
     */
    public static final MainDispatcher INSTANCE = CoroutineDefaults.MAIN_DISPATCHER;

    private MainDispatcherHolder() {
    }
}
