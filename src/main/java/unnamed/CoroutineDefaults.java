/*
 * Exposes two shared static dispatcher references, DefaultDispatcher.INSTANCE and MainLooperDispatcher.INSTANCE.
 */
package unnamed;

public abstract class CoroutineDefaults {

    public static final DefaultDispatcher DEFAULT_DISPATCHER = DefaultDispatcher.INSTANCE;
    public static final MainLooperDispatcher MAIN_DISPATCHER;

    static {
        // Reading the field makes sure DefaultParallelism is initialised first.
        int workers = DefaultParallelism.WORKERS;
        MAIN_DISPATCHER = MainLooperDispatcher.INSTANCE;
    }
}
