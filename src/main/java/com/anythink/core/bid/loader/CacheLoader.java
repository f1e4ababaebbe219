/*
 * Wraps a LoadSession for one placement and request, and hands its outcome to one LoadCallback at
 * most once, with support for cancelling under an error code. The shared AtomicReference state
 * starts at EMPTY_STATE. Delivering a result swaps it to CANCELLED_STATE, and cancelWithError
 * replaces either sentinel with a state carrying an error code, which is what isCanceled tests.
 * load stores the callback and starts loadFromIndex(0). startLoad sends an AdRequest raced against
 * a scheduled timeout through a TimeoutGuard, and on failure falls back to loadFromIndex.
 * runWhenReady queues an action that finish runs when the request ends.
 */
package com.anythink.core.bid.loader;

import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.core.common.devicecrypt.task.ScheduledTask;
import com.anythink.core.common.devicecrypt.task.Tasks;
import com.anythink.core.common.devicecrypt.task.TaskScheduler;
import com.anythink.core.common.net.LoadCallback;
import com.anythink.core.common.net.LoadListener;
import com.anythink.core.common.net.request.AdRequest;
import com.anythink.core.common.net.request.ErrorCode;
import com.anythink.core.common.net.request.TimeoutGuard;
import com.anythink.core.config.AdConfig;
import com.anythink.core.config.ConfigManager;
import com.anythink.core.config.Settings;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class CacheLoader {
    private static final String TAG = "c";
    /**
     * Both sentinels carry a null error code, so isCanceled is false for either one, and they are
     * told apart only by reference identity in the compareAndSet calls.
     */
    private static final LoadState EMPTY_STATE = new LoadState(null);
    private static final LoadState CANCELLED_STATE = new LoadState(null);

    /**
     * Moves only forward: EMPTY_STATE to CANCELLED_STATE once a result is delivered, or from
     * either sentinel to an error-carrying state on cancel, which is never replaced afterwards.
     */
    private final AtomicReference<LoadState> state = new AtomicReference<>(EMPTY_STATE);

    private final LoadSession loader;
    private final String placementId;
    private final String requestId;
    /**
     * Set only by startLoad. Until then, runWhenReady runs its action at once instead of queuing
     * it.
     */
    private boolean started;
    private volatile AdRequest request;
    private volatile LoadCallback callback;
    private volatile TimeoutGuard timeoutGuard;
    private volatile ScheduledFuture<?> timeoutFuture;
    private Runnable finishAction;
    private final Object lock = new Object();
    /**
     * Guarded by lock, so the queued finish action runs at most once even if finish is called
     * repeatedly.
     */
    private boolean finished;

    private static final class LoadState {
        final ErrorCode.Type errorCode;

        public LoadState(ErrorCode.Type errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * All loading work is delegated to the LoadSession built here. The placement and request ids
     * are kept for building the AdRequest in startLoad.
     */
    public CacheLoader(String placementId, String requestId, String unitId,
                              List<JSONObject> offerList, final int initIdx, AdConfig adConfig) {
        loader = new LoadSession(placementId, requestId, unitId, offerList, initIdx, adConfig);
        this.placementId = placementId;
        this.requestId = requestId;
    }

    public final void setBidListener(BidListener listener) {
        loader.setBidListener(listener);
    }

    /**
     * If the loader is already cancelled, the callback is never stored and no load starts, so the
     * caller gets no notification at all.
     */
    public final void load(LoadCallback loadCallback) {
        synchronized (lock) {
            if (!isCanceled()) {
                //set callback
                callback = loadCallback;

                //start
                loadFromIndex(0);
            }
        }
    }

    /**
     * check if loader is canceled
     */
    public final boolean isCanceled() {
        ErrorCode.Type errorCode = getErrorCode();
        return errorCode != null;
    }

    /**
     * cancel loader and with reason
     */
    public final void cancelWithError(ErrorCode.Type errorCode) {
        // A null reason is recorded as CANCELED.
        if (errorCode == null) {
            errorCode = ErrorCode.Type.CANCELED;
        }
        LoadState newState = new LoadState(errorCode);

        // The two compareAndSet calls let a cancel win from either sentinel. If the state already
        // holds an error, the call returns at once. For example, cancelWithError(TCP_TIMEOUT)
        // followed by cancelWithError(null) keeps TCP_TIMEOUT and does nothing else.
        if (!state.compareAndSet(EMPTY_STATE, newState)
                && !state.compareAndSet(CANCELLED_STATE, newState)) {
            return;
        }

        //cache old reference
        final Future timeoutFuture = this.timeoutFuture;
        this.timeoutFuture = null;
        final TimeoutGuard timeoutGuard = this.timeoutGuard;
        final AdRequest request = this.request;

        // Cleared before stopping work, so a result that arrives while the cancel is running finds
        // no callback to call.
        this.callback = null;

        //stop
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
        }
        if (timeoutGuard != null) {
            timeoutGuard.cancel();
        }

        if (request != null) {
            request.cancel(errorCode);
        }

        // Cleared again under lock, together with the pending finish action, so these cannot
        // interleave with load, loadFromIndex or finish, which take the same lock.
        synchronized (lock) {
            this.callback = null;
            this.finishAction = null;
            loader.release();
        }
    }

    private void cancel() {
        cancelWithError(ErrorCode.Type.CANCELED);
    }

    private ErrorCode.Type getErrorCode() {
        return state.get().errorCode;
    }

    /**
     * Called by the AdRequest's finish action. The Runnable is taken out under lock but run
     * outside it, so it may call back into this loader without deadlocking.
     */
    private void finish() {
        //run action
        Runnable finishAction = null;
        synchronized (lock) {
            if (!finished) {
                finished = true;
                finishAction = this.finishAction;
                this.finishAction = null;
            }
        }
        if (finishAction != null) {
            finishAction.run();
        }
    }

    /**
     * Runs the action immediately if the loader is cancelled, has not started a request, or has
     * already finished; otherwise it queues it for finish. A later call replaces an earlier queued
     * action that has not yet run.
     */
    public final void runWhenReady(Runnable runnable) {
        boolean finishedNow; //need to execute immediately
        synchronized (lock) {
            if (!isCanceled() && started && !finished) {
                finishedNow = false;
            } else {
                finishedNow = true;
            }
            if (!finishedNow) {
                finishAction = runnable;
            }
        }
        if (finishedNow) {
            runnable.run();
        }
    }

    /**
     * Clears the field before cancelling, so the timer cannot be cancelled twice through this
     * path.
     */
    private void cancelFuture() {
        Future timeoutFutureRef = timeoutFuture;
        timeoutFuture = null;
        if (timeoutFutureRef != null) {
            timeoutFutureRef.cancel(false);
        }
    }

    /**
     * The callbacks passed to the session gate delivery on the shared state, so only the first
     * finish or error reaches the caller's callback.
     */
    private void loadFromIndex(final int idx) {
        synchronized (lock) {
            if (!isCanceled()) {
                loader.load(idx, new LoadCallback() {
                    @Override
                    public void onLoadStart(int serverTime) {
                        LoadCallback callback = CacheLoader.this.callback;
                        if (!isCanceled() && callback != null) {
                            callback.onLoadStart(serverTime);
                        }
                    }

                    @Override
                    public void onLoadFinish(int serverTime, Object result) {
                        final LoadCallback callback;
                        // compareAndSet succeeds only from EMPTY_STATE, and any other state makes
                        // the method return. So after a delivered result or a cancel, a later
                        // finish or error is dropped.
                        while (!state.compareAndSet(EMPTY_STATE, CANCELLED_STATE)) {
                            if (state.get() != EMPTY_STATE) {
                                return;
                            }
                        }
                        // The callback field is nulled after being read, so it is invoked at most
                        // once.
                        callback = CacheLoader.this.callback;
                        CacheLoader.this.callback = null;
                        if (callback != null) {
                            callback.onLoadFinish(serverTime, result);
                        }
                    }

                    @Override
                    public void onLoadError(int serverTime, String message, AdError error) {
                        final LoadCallback callback;
                        while (!state.compareAndSet(EMPTY_STATE, CANCELLED_STATE)) {
                            if (state.get() != EMPTY_STATE) {
                                return;
                            }
                        }
                        callback = CacheLoader.this.callback;
                        CacheLoader.this.callback = null;
                        if (callback != null) {
                            callback.onLoadError(serverTime, message, error);
                        }
                    }

                    // Cancel notifications from the session are ignored, because cancelWithError
                    // already handles cleanup.
                    @Override
                    public void onLoadCanceled(int serverTime) {

                    }
                });
            }
        }
    }

    /**
     * strategyIndex is the index passed back to loadFromIndex whenever this request fails, times
     * out or has no URL.
     */
    private void startLoad(final int strategyIndex) {
        if (isCanceled()) {
            return;
        }
        final String url = loader.getRequestUrl();

        // With no request URL, loading goes straight to the session path.
        if (TextUtils.isEmpty(url)) {
            loadFromIndex(strategyIndex);
            return;
        }

        final TimeoutGuard timeoutGuard = new TimeoutGuard();
        this.timeoutGuard = timeoutGuard;

        //check cancel
        if (isCanceled()) {
            timeoutGuard.cancel();
            return;
        }

        final AdRequest request = new AdRequest(url, placementId);
        this.request = request;

        synchronized (lock) {
            started = true;
        }

        // finish runs whenever the request ends, which releases any action queued by runWhenReady.
        request.setFinishAction(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

        if (isCanceled()) {
            request.cancel(getErrorCode());
            return;
        }

        // The same timeout is given both to the request and to the scheduled timer below. When no
        // settings exist, the default is used.
        Settings settings = ConfigManager.getSettings();
        long timeoutTcp; //tcp 请求超时时间
        if (settings != null) {
            timeoutTcp = settings.getTcpTimeout();
        } else {
            timeoutTcp = Settings.defaultTcpTimeout(0L);
        }

        request.start(new LoadListener() {
            @Override
            public void onLoadError(final int serverTime, final String requestId,
                                    final AdError adError) {
                //check timeout
                if (timeoutGuard.tryComplete()) {
                    cancelFuture();
                    loader.onRequestFailed();
                    if (!isCanceled()) {
                        loadFromIndex(strategyIndex);
                    }
                }
            }

            @Override
            public void onLoadFinish(int serverTime, Object result) {
                // A result that is not a JSONObject is handled like an error: the session is told
                // the request failed and loading falls back.
                if (result instanceof JSONObject) {
                    if (timeoutGuard.tryComplete()) {
                        cancelFuture();
                        final LoadCallback callback;
                        while (!state.compareAndSet(EMPTY_STATE, CANCELLED_STATE)) {
                            if (state.get() != EMPTY_STATE) {
                                return;
                            }
                        }
                        callback = CacheLoader.this.callback;
                        CacheLoader.this.callback = null;
                        if (callback != null) {
                            callback.onLoadFinish(serverTime, result);
                        }
                    }
                } else {
                    //check timeout
                    if (timeoutGuard.tryComplete()) {
                        cancelFuture();
                        loader.onRequestFailed();
                        if (!isCanceled()) {
                            loadFromIndex(strategyIndex);
                        }
                    }
                }
            }
        }, timeoutTcp);

        try {
            //schedule timer
            final ScheduledFuture<?> timeoutFuture = TaskScheduler.getInstance().schedule(new ScheduledTask(Tasks.DEFAULT, new Runnable() {
                @Override
                public void run() {
                    //check timeout
                    if (timeoutGuard.tryComplete()) {
                        cancelFuture();
                        request.cancel(ErrorCode.Type.TCP_TIMEOUT);
                        if (!isCanceled()) {
                            loader.onRequestFailed();
                            loadFromIndex(strategyIndex);
                        }
                    }
                }
            }), timeoutTcp);
            this.timeoutFuture = timeoutFuture;
            timeoutGuard.setFuture(timeoutFuture);
            // The timer may already be cancelled, for example through the guard, so the stored
            // reference is dropped.
            if (timeoutFuture.isCancelled()) {
                cancelFuture();
            }

            // Covers a cancel that arrived before timeoutFuture was stored, which cancelWithError
            // would not have seen.
            if (isCanceled()) {
                timeoutFuture.cancel(false);
                timeoutGuard.cancel();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Always returns false.
     */
    private static boolean disabled() {
        return false;
    }
}
