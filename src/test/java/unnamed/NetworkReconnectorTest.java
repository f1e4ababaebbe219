/*
 * Checks NetworkReconnector's sync back-off with no core running, so every probe's control sync
 * fails. The delay starts at 60 seconds, doubles per failure and stops at 300, and a probe from an
 * older sync generation is ignored. The started helper builds a reconnector and sets activeId and
 * networkWatcher directly instead of starting it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkReconnectorTest {
    private NetworkReconnector started(long id) {
        ServiceSession session = new ServiceSession();
        session.token = id;
        NetworkReconnector reconnector = new NetworkReconnector(new NetworkConfig(RuntimeEnvironment.getApplication()), session,
                new ScheduledThreadPoolExecutor(1), new ScheduledThreadPoolExecutor(1), null, null);
        reconnector.activeId = id;
        reconnector.networkWatcher = new NetworkWatcher(reconnector, id);
        return reconnector;
    }

    @Test
    public void failedSyncsBackOffFromSixtySecondsDoubling() {
        // no core runs, so every control sync fails
        NetworkReconnector reconnector = started(7L);
        reconnector.probeConnectivity(7L, reconnector.networkWatcher, reconnector.syncGeneration);
        assertEquals(1, reconnector.failureCounter.value);
        // getDelay is checked with a 1-second tolerance for the time spent since scheduling.
        assertEquals(60L, reconnector.syncFuture.getDelay(TimeUnit.SECONDS), 1.0);
        reconnector.probeConnectivity(7L, reconnector.networkWatcher, reconnector.syncGeneration);
        assertEquals(120L, reconnector.syncFuture.getDelay(TimeUnit.SECONDS), 1.0);
        // The next failure is the sixth, where doubling would give 60 × 2^5 = 1920 seconds, yet
        // 300 is expected.
        reconnector.failureCounter.value = 5;
        reconnector.probeConnectivity(7L, reconnector.networkWatcher, reconnector.syncGeneration);
        assertEquals(300L, reconnector.syncFuture.getDelay(TimeUnit.SECONDS), 1.0);
    }

    @Test
    public void probeOfSupersededGenerationDoesNothing() {
        NetworkReconnector reconnector = started(7L);
        long old = reconnector.syncGeneration;
        reconnector.reset();
        // Restored after reset so that only the generation differs from a live probe.
        reconnector.activeId = 7L;
        reconnector.networkWatcher = new NetworkWatcher(reconnector, 7L);
        // old was taken before reset, so this probe must schedule nothing and leave the counter at
        // 0.
        reconnector.probeConnectivity(7L, reconnector.networkWatcher, old);
        assertNull(reconnector.syncFuture);
        assertEquals(0, reconnector.failureCounter.value);
    }
}
