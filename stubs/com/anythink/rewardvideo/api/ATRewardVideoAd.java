// Stand-in for the AnyThink (Taku) rewarded-video SDK (not served by any registry here). There is no ad
// network: a load answers on the main looper after the delay set with setLoadBehaviour for its placement
// (filled or failed; unset placements fail at once with no fill), and showing a filled ad plays it through:
// play start, play end, reward, close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdMultipleLoadedListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATRequestingInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATRewardVideoAd {
    private static final class LoadBehaviour {
        final boolean fills;
        final long delayMillis;

        LoadBehaviour(boolean fills, long delayMillis) {
            this.fills = fills;
            this.delayMillis = delayMillis;
        }
    }

    private static final Map<String, LoadBehaviour> loadBehaviours = new ConcurrentHashMap<>();

    /**
     * Sets how later loads of this placement end: filled or failed, after delayMillis on the main looper.
     */
    public static void setLoadBehaviour(String placementId, boolean fills, long delayMillis) {
        loadBehaviours.put(placementId, new LoadBehaviour(fills, delayMillis));
    }

    public static void clearLoadBehaviours() {
        loadBehaviours.clear();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private ATRewardVideoExListener listener;
    private ATAdSourceStatusListener sourceStatusListener;
    private ATAdMultipleLoadedListener multipleLoadedListener;
    private boolean loading;
    private ATAdInfo readyAdInfo;
    private boolean destroyed;
    private int loadCount;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    public void setAdMultipleLoadedListener(ATAdMultipleLoadedListener listener) {
        this.multipleLoadedListener = listener;
    }

    public void load() {
        if (destroyed || loading || readyAdInfo != null) {
            return;
        }
        loading = true;
        final int thisLoad = ++loadCount;
        LoadBehaviour behaviour = placementId == null ? null : loadBehaviours.get(placementId);
        final boolean fills = behaviour != null && behaviour.fills;
        long delay = behaviour != null ? behaviour.delayMillis : 0L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed || thisLoad != loadCount) {
                    return;
                }
                loading = false;
                ATAdInfo adInfo = new ATAdInfo(placementId + "#" + thisLoad, 0.0);
                if (fills) {
                    readyAdInfo = adInfo;
                    if (sourceStatusListener != null) {
                        sourceStatusListener.onAdSourceLoadFilled(adInfo);
                    }
                    if (multipleLoadedListener != null) {
                        // A single source: nothing else is still requesting.
                        multipleLoadedListener.onAdMultipleLoaded(new ATRequestingInfo(null));
                    }
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                } else {
                    AdError error = new AdError("4001", "no fill");
                    if (sourceStatusListener != null) {
                        sourceStatusListener.onAdSourceLoadFail(adInfo, error);
                    }
                    if (listener != null) {
                        listener.onRewardedVideoAdFailed(error);
                    }
                }
            }
        }, delay);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, readyAdInfo != null, readyAdInfo);
    }

    public void show(Activity activity, ATShowConfig config) {
        final ATRewardVideoExListener target = listener;
        final ATAdInfo adInfo = readyAdInfo;
        readyAdInfo = null;
        // With no listener set, the ad is dropped from the ready slot and not shown at all, unlike
        // the SDK, where the listener is optional and show still plays the ad.
        if (target == null) {
            return;
        }
        if (adInfo == null || activity == null || destroyed) {
            target.onRewardedVideoAdPlayFailed(new AdError("4002", "no ad ready to show"), config != null ? config.getAdInfo() : null);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Playback here always runs through to a reward: click, reward-failure, deeplink,
                // download-confirm and again-play callbacks are never called, whereas the SDK
                // calls them as the real ad and user act.
                target.onRewardedVideoAdPlayStart(adInfo);
                target.onRewardedVideoAdPlayEnd(adInfo);
                target.onReward(adInfo);
                target.onRewardedVideoAdClosed(adInfo);
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
        loading = false;
        readyAdInfo = null;
        listener = null;
        sourceStatusListener = null;
        multipleLoadedListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
