/*
 * A no-argument check the updater asks before it acts on the screen; invoke answers a Boolean.
 */
package unnamed;

public interface UpdateConfig {
    Object invoke();
}
