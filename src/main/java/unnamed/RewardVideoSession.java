/*
 * Drives one rewarded-video ad through load, show and close for a host screen, and reports a
 * single result string back to the host. Each ad callback that does any work is re-posted onto
 * host.handler through runOnMain rather than handled on the calling thread. checkAndShow decides
 * on each pass whether to wait, poll, time out or show. closeSession is the single exit: it acts
 * only while this session is host.activeSession, stops every timer, detaches and destroys the ad,
 * then reports the result.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import kotlin.jvm.functions.Function0;

public final class RewardVideoSession
        implements ATRewardVideoExListener {

    public final RewardVideoHost host;
    public final String placementId;
    public final ATRewardVideoAd ad;
    public final AdInfoResolver adInfoResolver;
    /**
     * Mutable holder for the current AdState; it starts at LOADING and closeSession sets it to
     * CLOSED.
     */
    public final SessionState state;

    /**
     * Gate built on host.handler; checkAndShow defers to it while it waits for a load callback,
     * and cancels it once no retries are left.
     */
    public final AdLoadWaiter waitGate;
    /**
     * Absolute elapsedRealtime limit, 30 s after construction, for the whole load-and-show phase;
     * once it passes, checkAndShow closes with "timeout".
     */
    public final long deadline;
    public final CloseTask loadTimeout;
    public final CloseTask showTimeout;

    public final CloseTask retryCheck;
    /**
     * Backoff for retryCheck while the ad still reports loading: 250, 500, 1000, then 1000 ms for
     * each later poll.
     */
    public long retryDelay;
    public final PausableSessionTask pauseCheck;
    public boolean closed;
    public boolean loaded;
    /**
     * Tracks whether pauseCheck has to be removed, so closeSession only removes it when this is
     * set.
     */
    public boolean hasPauseCheck;
    /**
     * Set to 10 s after the show request, at the same time showTimeout is posted.
     */
    public long showDeadline;

    /**
     * When true, checkAndShow treats every pass as having no retries left.
     */
    public boolean loadingBlocked;

    public RewardVideoSession(RewardVideoHost host,
                              String placementId,
                              ATRewardVideoAd ad,
                              AdInfoResolver adInfoResolver) {
        this.host = host;
        this.placementId = placementId;
        this.ad = ad;
        this.adInfoResolver = adInfoResolver;
        SessionState initialState = new SessionState();
        initialState.value = AdState.LOADING;
        this.state = initialState;
        this.waitGate = new AdLoadWaiter(host.handler,
                        new SessionAction(this, (byte) 1));
        this.deadline = SystemClock.elapsedRealtime()
                        + 30000L;
        this.retryDelay = 250L;
        this.retryCheck = new CloseTask(this, (byte) 0);
        this.loadTimeout = new CloseTask(this, (byte) 1);
        this.showTimeout = new CloseTask(this, (byte) 2);
        this.pauseCheck =
                new PausableSessionTask(host, this, (byte) 13);
    }

    /**
     * The handled callbacks all post their work through runOnMain; the again-reward, click and
     * again-play callbacks below are left empty and do nothing.
     */
    @Override
    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        runOnMain(new SessionAction(this, (byte) 2));
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
        // The time is read on the calling thread before posting, so the play-start action gets the
        // moment the callback fired rather than when the handler runs it.
        long startElapsedMs =
                SystemClock.elapsedRealtime();
        runOnMain(new PlayStartAction(this, startElapsedMs, host));
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
        runOnMain(new SessionHostTask(this, host, (byte) 6));
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
        runOnMain(new FunctionAdapter(0, this, RewardVideoSession.class, "finishPlaybackFailure",
                "finishPlaybackFailure()V", 0, (byte) 5));
    }

    @Override
    public void onReward(ATAdInfo adInfo) {
        runOnMain(new SessionAction(this, (byte) 4));
    }

    @Override
    public void onRewardFailed(ATAdInfo adInfo) {
        runOnMain(new HostEvent(host));
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        runOnMain(new SessionAction(this, (byte) 0));
    }

    @Override
    public void onAgainReward(ATAdInfo adInfo) {
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        runOnMain(new SessionAction(this, (byte) 3));
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
    }

    @Override
    public void onAgainRewardFailed(ATAdInfo adInfo) {
    }

    @Override
    public void onRewardedVideoAdAgainPlayStart(ATAdInfo adInfo) {
    }

    @Override
    public void onRewardedVideoAdAgainPlayEnd(ATAdInfo adInfo) {
    }

    @Override
    public void onRewardedVideoAdAgainPlayFailed(AdError error, ATAdInfo adInfo) {
    }

    @Override
    public void onRewardedVideoAdAgainPlayClicked(ATAdInfo adInfo) {
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo adInfo, boolean success) {
        runOnMain(new HostEvent(host, success));
    }

    @Override
    public void onDownloadConfirm(Context context,
                                  ATAdInfo adInfo,
                                  ATNetworkConfirmInfo info) {
        runOnMain(new LambdaTask(host, info, this, (byte) 2));
    }

    /**
     * Passes the result and this session's placement id to the host's listener; closeSession calls
     * it as its last step.
     */
    public final void reportResult(String result) {
        host.resultListener.invoke(result, placementId);
    }

    /**
     * Returns at once unless the state is active; otherwise it closes for an unavailable host or
     * an expired deadline, waits until loaded is set, polls while the ad is still loading, defers
     * to waitGate, or moves LOADING to SHOW_REQUESTED and shows the ad.
     */
    public final void checkAndShow() {
        if (!state.isActive()) {
            return;
        }
        Handler handler = host.handler;
        if (!host.isActive()) {
            closeSession("unavailable");
            return;
        }
        // With remaining exactly 0, an ad that is already loaded still gets this final pass
        // without retries and is shown if the host is visible; otherwise the session closes as
        // "timeout".
        long remaining = deadline - SystemClock.elapsedRealtime();
        if (remaining < 0L || remaining == 0L && !loaded) {
            closeSession("timeout");
            return;
        }
        if (!loaded) {
            return;
        }
        // Polling and the load-impression wait are allowed only while time is left and loading is
        // not blocked; without them the pending waitGate is dropped.
        boolean hasRetry =
                !loadingBlocked
                && remaining > 0L;
        if (!hasRetry) {
            waitGate.close();
        }
        // A hidden host pauses the flow without closing it, except on the final deadline tick.
        if (!(Boolean) host.isVisibleToUser.invoke()) {
            if (remaining == 0L) {
                closeSession("timeout");
            }
            return;
        }
        // While waitGate is still waiting for a load callback, it checks whether that wait has run
        // out, and this pass stops.
        if (waitGate.isWaiting()) {
            waitGate.checkTimeout();
            return;
        }
        ATAdStatusInfo statusInfo;
        try {
            statusInfo = ad.checkAdStatus();
        } catch (Throwable statusError) {
            statusInfo = null;
        }
        try {
            ATAdInfo adInfo = AdInfoResolver.resolve(adInfoResolver, ad, statusInfo);
            // Any earlier poll is dropped here, so at most one retryCheck is pending at a time.
            handler.removeCallbacks(retryCheck);
            if (adInfo == null) {
                if (hasRetry && statusInfo != null && statusInfo.isLoading()) {
                    // Still loading: check again later with a doubling delay capped at one second.
                    handler.postDelayed(retryCheck, Math.min(retryDelay, remaining));
                    retryDelay = Math.min(retryDelay << 1, 1000L);
                    return;
                }
                // No ad info and no chance to poll, for example a null or non-loading status, or
                // no time left.
                closeSession("unavailable");
                return;
            }
            // When retries are allowed, waitGate may take over with a wait of at most 600 ms, cut
            // to the time left (400 ms left gives 400); if it accepts, the show is deferred.
            boolean shouldLoadImpression =
                    hasRetry
                    && waitGate.startWaiting(Math.min(600L, remaining));
            if (shouldLoadImpression) {
                return;
            }
            // Checked again because time has passed since remaining was computed, across the
            // status query and the resolve.
            if (SystemClock.elapsedRealtime() > deadline) {
                closeSession("timeout");
                return;
            }
            boolean showRequested;
            // Only a pass that finds LOADING claims the show; later passes see SHOW_REQUESTED, so
            // this method does not call show twice unless something resets the state to LOADING.
            if ((AdState) state.value != AdState.LOADING) {
                showRequested = false;
            } else {
                state.value = AdState.SHOW_REQUESTED;
                showRequested = true;
            }
            if (showRequested) {
                // The load timeout no longer applies; a 10 s show timeout replaces it.
                handler.removeCallbacks(loadTimeout);
                showDeadline =
                        SystemClock.elapsedRealtime()
                        + 10000L;
                handler.postDelayed(showTimeout, 10000L);
                host.onShowRequested.invoke();
                // Checked after onShowRequested runs, so a session that is no longer the host's
                // active one does not reach ad.show.
                if (host.activeSession == this) {
                    ad.show(host.activity,
                            new ATShowConfig.Builder()
                                    .adInfo(adInfo)
                                    .build());
                }
            }
        } catch (Throwable error) {
            // Any exception while resolving or showing closes the session; once playback has
            // started or the reward was granted, it is reported as "closed" instead of "failed".
            AdState current = (AdState) state.value;
            closeSession(current != AdState.PLAYING
                    && current != AdState.REWARDED
                    ? "failed" : "closed");
        }
    }

    /**
     * Playback failed: reported as "rewarded" once the reward was granted, "closed" once playback had
     * started, otherwise "failed".
     */
    public final void finishPlaybackFailure() {
        AdState current = (AdState) state.value;
        closeSession(current == AdState.REWARDED ? "rewarded"
                : current == AdState.PLAYING ? "closed" : "failed");
    }

    /**
     * Only the active session goes on, and it clears host.activeSession first, so a second call,
     * or a call on a replaced session, returns at once and the result is reported once.
     */
    public final void closeSession(String result) {
        Handler handler = host.handler;
        if (host.activeSession != this) {
            return;
        }
        host.activeSession = null;
        state.value = AdState.CLOSED;
        waitGate.close();
        handler.removeCallbacks(loadTimeout);
        handler.removeCallbacks(showTimeout);
        handler.removeCallbacks(retryCheck);
        if (hasPauseCheck) {
            hasPauseCheck = false;
            host.handler.removeCallbacks(pauseCheck);
        }
        try {
            // The listener is detached before destroyAd, and both calls swallow errors so an SDK
            // failure here does not stop reportResult.
            ad.setAdListener(null);
        } catch (Throwable ignored) {
        }
        try {
            ad.destroyAd();
        } catch (Throwable ignored) {
        }
        reportResult(result);
    }

    /**
     * Wraps the block in a LambdaTask bound to this session and posts it to the host's handler
     * through HandlerUtils; each non-empty listener callback above goes through here.
     */
    public final void runOnMain(Function0 block) {
        HandlerUtils.post(host.handler,
                new LambdaTask(host, this, block, (byte) 1));
    }
}
