/*
 * Picks the delay-capable dispatcher once, at class load. Unless the system property
 * kotlinx.coroutines.main.delay parses as true, FallbackDispatchers.INSTANCE is used; a
 * SecurityException while reading the property counts as unset.
 */
package unnamed;

public abstract class MainDispatchers {
    public static final DelayedScheduler mainDispatcher;

    static {
        int i = Platform.VERSION;
        String str = null;
        try {
            str = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        // Only an explicit true selects the main dispatcher holder's instance, with the fallback
        // used if that instance is null.
        if (str != null ? !Boolean.parseBoolean(str) : true) {
            mainDispatcher = FallbackDispatchers.INSTANCE;
        } else {
            BaseDispatcher defaultDispatcher = CoroutineDefaults.DEFAULT_DISPATCHER;
            MainDispatcher mainDispatcher2 = MainDispatcherHolder.INSTANCE;
            MainDispatcher mainDispatcher3 = mainDispatcher2 == null ? null : mainDispatcher2.fallback;
            mainDispatcher = mainDispatcher2 == null ? FallbackDispatchers.INSTANCE : mainDispatcher2;
        }
    }
}
