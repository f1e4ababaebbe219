/*
 * Decides between a pending bid and a separately reported ad info by building a comparison result
 * and pushing it once to the registered listeners. startComparison checks its inputs and then
 * builds the result either at once or when the preload register reports ad info, through
 * dispatchResult and buildResult into deliverResult. The latest result is kept in an atomic
 * reference that getResult reads. The listener list is guarded by a lock, and an atomic flag makes
 * sure listeners are notified at most once.
 */
package com.anythink.core.mg.compare;

import android.os.SystemClock;

import com.anythink.core.common.entity.AdRequestContext;
import com.anythink.core.common.entity.BidResult;
import com.anythink.core.common.util.EcpmHelper;
import com.anythink.core.mg.api.MgAdInfo;
import com.anythink.core.mg.api.MgComparedResult;
import com.anythink.core.mg.api.MgPreLoadAdRequest;
import com.anythink.core.mg.api.MgPreLoadCallback;
import com.anythink.core.mg.api.MgPreLoadCallbackRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 会根据Cp返回的待定Cp ecpm进行比较，决策Cp or Mg
 */
public class MgComparisonController {

    private static final String TAG = "a";

    /**
     * Flipped once by compareAndSet in deliverResult, so each controller notifies its listeners at
     * most once; listeners added after that are never called.
     */
    private final AtomicBoolean notified = new AtomicBoolean(false);
    private final Object lock = new Object();
    /**
     * Overwritten by every deliverResult call, even after listeners were notified.
     */
    private final AtomicReference<MgComparedResult> result = new AtomicReference<>();
    private final List<ResultListener> callbacks = new ArrayList<>(2);

    /**
     * 返回 mgBid，如果 mgBid 完胜当前结果（包括当前为 null 的情况），则返回 mgBid，否则返回 null
     */
    private BidResult pickIfBeatsResult(BidResult mgBid) {
        MgComparedResult comparedResult = getResult();
        // With no stored result or ad info the baseline is 0.0, so any positive bid wins; the test
        // is strict, so a current 1.5 against a bid of 1.5 returns null and 2.0 returns the bid.
        double currentEcpm = comparedResult != null && comparedResult.getMgAdInfo() != null
                ? comparedResult.getMgAdInfo().getUSDEcpm()
                : 0.0;

        double ecpm = EcpmHelper.getUsdEcpm(mgBid);
        if (ecpm > currentEcpm) {
            return mgBid;
        }
        return null;
    }

    public final void startComparison(AdRequestContext unitGroupModel, BidResult mgBid) {
        try {
            // Missing inputs end the comparison at once with an empty result, so listeners are not
            // left waiting.
            if (mgBid == null || unitGroupModel == null || unitGroupModel.getLoadParams() == null) {
                deliverResult(MgComparedResult.create());
                return;
            }

            MgPreLoadAdRequest preLoadRequest = unitGroupModel.getLoadParams().getPreLoadInfo();
            if (preLoadRequest == null || !preLoadRequest.isEnableCpEcpm()) {
                deliverResult(MgComparedResult.create());
                return;
            }

            MgPreLoadCallbackRegister register = preLoadRequest.getPreLoadCallbackRegister();
            MgAdInfo initialMgInfo = register != null ? register.getMgAdInfo() : null;
            // Waits asynchronously only when a register exists and its ad info is not valid yet;
            // with no register or already valid info the result is built now, with start time 0
            // and valid false.
            if (register != null && !MgAdInfo.isMgAdInfoValid(initialMgInfo)) {
                // Taken before registering so that buildResult can measure how long the callback
                // took to arrive.
                long startTime = SystemClock.elapsedRealtime();
                MgPreLoadCallback callback = new MgPreLoadCallback() {
                    @Override
                    public final void onMgAdInfo(MgAdInfo mgInfo, boolean valid) {
                        dispatchResult(MgComparisonController.this, preLoadRequest, mgBid, mgInfo, startTime, valid);
                    }
                };
                register.registerPreLoadCallback(callback);
                // The wait is bounded by the request's configured timeout.
                register.startTimeoutCountDown(preLoadRequest.getCpEcpmTimeout());
            } else {
                buildResult(preLoadRequest, mgBid, initialMgInfo, 0L, false);
            }
        } catch (Throwable ignore) {
            deliverResult(MgComparedResult.create());
        }
    }

    private static boolean canCompareCpEcpm(AdRequestContext unitGroupModel, BidResult mgBid) {
        if (mgBid == null || unitGroupModel == null || unitGroupModel.getLoadParams() == null) {
            return false;
        }
        MgPreLoadAdRequest preLoadInfo = unitGroupModel.getLoadParams().getPreLoadInfo();
        return preLoadInfo != null && preLoadInfo.isEnableCpEcpm();
    }

    private static boolean isRetryableError(int errorCode) {
        // True only for these five codes.
        return errorCode == 0
                || errorCode == 9
                || errorCode == 8
                || errorCode == 5
                || errorCode == 19;
    }

    public final void addCallback(ResultListener listener) {
        synchronized (lock) {
            callbacks.add(listener);
        }
    }

    private void deliverResult(MgComparedResult comparedResult) {
        // Stored before the listener check so getResult sees it even when nobody is listening;
        // with no listeners the flag stays unset and a later delivery can still notify.
        result.set(comparedResult);

        boolean noListeners;
        synchronized (lock) {
            noListeners = callbacks.isEmpty();
        }
        if (noListeners || !notified.compareAndSet(false, true)) return;

        MgComparedResult callbackResult = comparedResult != null
                ? comparedResult
                : MgComparedResult.create();

        // 快照：锁内拷贝清空，锁外回调，避免阻塞
        final List<ResultListener> snapshot;
        // Copy and clear happen under the lock, and the callbacks run outside it, so a listener
        // that calls addCallback cannot deadlock.
        synchronized (lock) {
            snapshot = new ArrayList<>(callbacks);
            callbacks.clear();
        }

        // Checked again on the copy taken under the lock.
        if (snapshot.isEmpty()) return;

        for (ResultListener cb : snapshot) {
            if (cb != null) {
                cb.onResult(callbackResult);
            }
        }
    }

    /**
     * Static entry point that the anonymous preload callback uses to reach this controller's
     * buildResult.
     */
    public static void dispatchResult(MgComparisonController controller,
                               MgPreLoadAdRequest preLoadRequest, BidResult mgBid,
                               MgAdInfo mgInfo, long startTime, boolean valid) {
        controller.buildResult(preLoadRequest, mgBid, mgInfo, startTime, valid);
    }

    private void buildResult(MgPreLoadAdRequest preLoadRequest, BidResult mgBid, MgAdInfo mgInfo, long startTime, boolean valid) {
        long latency = 0L;
        // A start time of 0 marks the synchronous path and gives 0 latency; a start of 1000 ms
        // read back at 1350 gives 350.
        if (startTime > 0L) {
            latency = SystemClock.elapsedRealtime() - startTime;
        }

        MgComparedResult finalResult = MgComparedResult.create(mgBid, mgInfo, latency, valid);
        if (preLoadRequest != null) {
            // The result is also stored on the request, so it can be read there as well as through
            // the listeners.
            preLoadRequest.setMgComparedResult(finalResult);
        }
        deliverResult(finalResult);
    }

    public final MgComparedResult getResult() {
        return result.get();
    }

    /**
     * 判断当前产物是否完胜传入的 mgBid（当前存在、win、ecpm 大于传入 mgBid）
     */
    private boolean isBeatenByCurrent(BidResult mgBid) {
        MgComparedResult comparedResult = getResult();
        // True only when the current result won with a positive ecpm above the bid: current 2.0
        // against 1.0 gives true, while a current of 0.0 always gives false.
        if (comparedResult == null || !comparedResult.isMgWin()) {
            return false;
        }

        double currentEcpm = comparedResult.getMgAdInfo() != null
                ? comparedResult.getMgAdInfo().getUSDEcpm()
                : 0.0;

        if (currentEcpm <= 0.0) {
            return false;
        }

        double ecpm = EcpmHelper.getUsdEcpm(mgBid);
        return ecpm < currentEcpm;
    }
}
