/*
 * Keeps one active session id and network watcher and runs a repeating control sync while they
 * stay current. Every scheduled task carries the id, the watcher and a generation number, so that
 * under lock, isCurrent and the generation counters let a task that has been superseded exit
 * quietly. probeConnectivity runs the sync through Bridge, hands off a connectivity task when
 * Bridge reports it cannot connect, and schedules the next sync with exponential backoff after a
 * failure. scheduleDebounced merges bursts of calls into one task run 500 ms later. reset cancels
 * all pending work, unregisters the network callback and clears the state.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import bridge.Bridge;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class NetworkReconnector {
    /**
     * Id of the session being served; reset puts it back to 0.
     */
    public long activeId;
    public ScheduledFuture probeFuture;
    public ScheduledFuture syncFuture;
    /**
     * Compared with the generation a probe task carries; reset increments it, so probes already in
     * flight stop.
     */
    public long syncGeneration;
    public ScheduledFuture debounceFuture;
    /**
     * Incremented by each scheduleDebounced call, so only the newest debounce task carries the
     * current value.
     */
    public long debounceGeneration;
    public NetworkWatcher networkWatcher;
    public Network network;
    public boolean connected;
    public Boolean cachedState;
    public final NetworkConfig config;
    public final ServiceSession serviceSession;
    public final ScheduledThreadPoolExecutor executor;
    public final ScheduledThreadPoolExecutor scheduler;
    public final ClockSource clockSource;
    public final StateCallback stateCallback;
    /**
     * Guards the identity checks, syncFuture and failureCounter between probe threads.
     */
    public final Object lock;
    /**
     * Number of consecutive failed syncs; a success or reset sets it back to 0.
     */
    public final IntHolder failureCounter;

    public NetworkReconnector(NetworkConfig config, ServiceSession serviceSession, ScheduledThreadPoolExecutor executor, ScheduledThreadPoolExecutor scheduler, ClockSource clockSource, StateCallback stateCallback) {
        // A null session or executor fails here; config, clock and callback are not checked.
        serviceSession.getClass();
        executor.getClass();
        scheduler.getClass();
        this.config = config;
        this.serviceSession = serviceSession;
        this.executor = executor;
        this.scheduler = scheduler;
        this.clockSource = clockSource;
        this.stateCallback = stateCallback;
        this.lock = new Object();
        this.failureCounter = new IntHolder();
    }

    /**
     * True only when the id matches, the watcher is the same instance and the session still
     * reports sessionId active; callers hold lock.
     */
    public final boolean isCurrent(long sessionId, NetworkWatcher watcher) {
        return sessionId == activeId && networkWatcher == watcher && serviceSession.isActive(sessionId);
    }

    /**
     * The check runs under lock but the callback is invoked after it is released, so the callback
     * never runs while lock is held.
     */
    public final void reportIfCurrent(long sessionId, NetworkWatcher watcher, String message) {
        boolean current;
        synchronized (lock) {
            current = isCurrent(sessionId, watcher);
        }
        if (current) {
            stateCallback.invoke(sessionId, message);
        }
    }

    /**
     * generation is the sync generation the task was scheduled with.
     */
    public final void probeConnectivity(long sessionId, NetworkWatcher watcher, long generation) {
        boolean current;
        synchronized (lock) {
            current = generation == this.syncGeneration && isCurrent(sessionId, watcher);
        }
        if (current) {
            Throwable failure;
            try {
                // The Bridge calls run outside lock, so other threads can take it while a sync is
                // in progress.
                Bridge.syncControl();
                boolean stillCurrent;
                synchronized (lock) {
                    stillCurrent = isCurrent(sessionId, watcher);
                }
                // Checked again because a reset or a new session may have come in during the sync.
                if (stillCurrent && !Bridge.canConnect()) {
                    this.executor.execute(new ConnectivityTask(this, sessionId, watcher, (byte) 1));
                }
                failure = null;
            } catch (Throwable e) {
                failure = e;
            }
            boolean firstFailure;
            synchronized (lock) {
                // If the generation or the session changed during the sync, nothing is rescheduled
                // and nothing is logged.
                if (generation != this.syncGeneration || !isCurrent(sessionId, watcher)) {
                    return;
                }
                syncFuture = null;
                IntHolder counter = this.failureCounter;
                int failures;
                if (failure == null) {
                    counter.value = 0;
                    firstFailure = false;
                    failures = 0;
                } else {
                    failures = counter.value + 1;
                    counter.value = failures;
                    // Only the first failure of a streak is logged; later failures just lengthen
                    // the delay.
                    firstFailure = failures == 1;
                }
                NetworkRunnable syncTask = new NetworkRunnable(this, sessionId, watcher, generation, (byte) 2);
                // retry after 30 s, doubled per consecutive failure and capped at 300 s
                long delay = 30L;
                if (failures != 0) {
                    // Failure counts 1, 2 and 3 give 60, 120 and 240 s, and a count of 4 gives
                    // 480, capped to 300. The shift is capped at 8, so a long streak cannot
                    // overflow.
                    delay = 30L << (failures > 8 ? 8 : failures);
                    if (delay > 300L) {
                        delay = 300L;
                    }
                }
                // The next sync keeps the same generation, so a later reset still cancels it.
                syncFuture = this.scheduler.schedule(syncTask, delay, TimeUnit.SECONDS);
            }
            if (firstFailure && failure != null) {
                String message = failure.getMessage();
                String text = message == null ? "" : message;
                // Runs of CR, LF and tab become a single space, so the warning stays on one line;
                // a null message is logged as empty.
                Pattern pattern = Pattern.compile("[\\r\\n\\t]+");
                String singleLine = pattern.matcher(text).replaceAll(" ");
                PackageUtils.logWarning(singleLine);
            }
        }
    }

    /**
     * Each call bumps the generation, cancels the pending task without interrupting it and
     * schedules a new one on executor 500 ms later. An older task that has already started sees a
     * stale generation.
     */
    public final void scheduleDebounced(long sessionId, NetworkWatcher watcher) {
        long generation = debounceGeneration += 1L;
        Future future = this.debounceFuture;
        if (future != null) {
            future.cancel(false);
        }
        NetworkRunnable debounceTask = new NetworkRunnable(this, sessionId, watcher, generation, (byte) 1);
        this.debounceFuture = executor.schedule(debounceTask, 500L, TimeUnit.MILLISECONDS);
    }

    public final void reset() {
        // cancel(false) lets tasks already running finish; they then fail the generation or
        // identity checks.
        Future probe = this.probeFuture;
        if (probe != null) {
            probe.cancel(false);
        }
        this.probeFuture = null;
        Future sync = this.syncFuture;
        if (sync != null) {
            sync.cancel(false);
        }
        this.syncFuture = null;
        // Invalidates probes already running; with the counter cleared, the next session starts
        // over at a 30 s delay.
        syncGeneration += 1L;
        failureCounter.value = 0;
        Future debounce = this.debounceFuture;
        if (debounce != null) {
            debounce.cancel(false);
        }
        this.debounceFuture = null;
        NetworkWatcher watcher = this.networkWatcher;
        if (watcher != null) {
            // An unregister failure is ignored so the fields below are cleared in any case.
            try {
                ((ConnectivityManager) config.invoke()).unregisterNetworkCallback(watcher);
            } catch (Throwable ignored) {
            }
        }
        this.networkWatcher = null;
        network = null;
        connected = false;
        cachedState = null;
        activeId = 0L;
    }
}
