/*
 * A u5 bound to one given thread, which G returns.
 */
package unnamed;

public final class ThreadCoroutineContext extends u5 {
    public final Thread thread;

    public ThreadCoroutineContext(Thread thread) {
        this.thread = thread;
    }

    @Override // unnamed.u5
    public final Thread G() {
        return this.thread;
    }
}
