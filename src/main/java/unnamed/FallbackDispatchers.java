/*
 * Delay scheduler on one daemon thread, used when the main dispatcher is not chosen for delays.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class FallbackDispatchers implements DelayedScheduler {
    public static final FallbackDispatchers INSTANCE = new FallbackDispatchers();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "kotlinx.coroutines.DefaultExecutor");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void schedule(long delay, DelayedTask task) {
        this.executor.schedule(() -> task.resume(Unit.INSTANCE), Math.max(0L, delay), TimeUnit.MILLISECONDS);
    }
}
