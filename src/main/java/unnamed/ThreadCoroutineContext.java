/*
 * An EventLoop bound to one given thread, which getThread returns.
 */
package unnamed;

public final class ThreadCoroutineContext extends EventLoop {
    public final Thread thread;

    public ThreadCoroutineContext(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return this.thread;
    }
}
