/*
 * Dispatcher that runs blocks on a Handler's thread and resumes delayed tasks through it. fallback
 * is its immediate variant, which runs a block at once when already on that thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

public class MainDispatcher extends BaseDispatcher implements DelayedScheduler {
    public final Handler handler;
    public final boolean immediate;
    public final MainDispatcher fallback;

    public MainDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
        this.fallback = immediate ? this : new MainDispatcher(handler, true);
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return !this.immediate || Looper.myLooper() != this.handler.getLooper();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.handler.post(block);
    }

    @Override
    public void schedule(long delay, DelayedTask task) {
        this.handler.postDelayed(() -> task.resume(Unit.INSTANCE), Math.max(0L, delay));
    }
}
