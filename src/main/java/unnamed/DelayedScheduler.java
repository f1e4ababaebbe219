/*
 * Contract for running a DelayedTask after a given delay.
 */
package unnamed;

public interface DelayedScheduler {
    void schedule(long delay, DelayedTask task);
}
