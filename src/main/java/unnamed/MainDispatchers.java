/*
 * Picks the delay-capable dispatcher once, at class load. Unless the system property
 * kotlinx.coroutines.main.delay parses as true, FallbackDispatchers.INSTANCE is used; a
 * SecurityException while reading the property counts as unset.
 */
package unnamed;

public abstract class MainDispatchers {
    public static final DelayedScheduler mainDispatcher;

    static {
        int sdkInt = Platform.VERSION;
        String delayProperty = null;
        try {
            delayProperty = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        // Only an explicit true selects the main dispatcher holder's instance, with the fallback
        // used if that instance is null.
        if (delayProperty != null ? !Boolean.parseBoolean(delayProperty) : true) {
            mainDispatcher = FallbackDispatchers.INSTANCE;
        } else {
            BaseDispatcher defaultDispatcher = CoroutineDefaults.DEFAULT_DISPATCHER;
            MainDispatcher holderDispatcher = MainDispatcherHolder.INSTANCE;
            mainDispatcher = holderDispatcher == null ? FallbackDispatchers.INSTANCE : holderDispatcher;
        }
    }
}
