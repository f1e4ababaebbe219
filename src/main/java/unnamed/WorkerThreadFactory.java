/*
 * Makes the background threads of the app's executors; kind 3 is the updater's worker.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public final byte kind;

    public WorkerThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "update-worker");
        thread.setDaemon(true);
        return thread;
    }
}
