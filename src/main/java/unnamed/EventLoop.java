/*
 * Event loop bound to a thread, which getThread returns.
 */
package unnamed;

public abstract class EventLoop {
    public abstract Thread getThread();
}
