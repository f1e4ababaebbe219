// Stand-in for AnyThink SDK internals (not served by any registry here): walks a cached offer list. A load
// answers on the main looper with the first offer at or after the asked index (starting no lower than the
// initial index), or with an error when none is left; release drops any answer still pending.
package com.anythink.core.bid.loader;

import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;
import com.anythink.core.common.net.LoadCallback;
import com.anythink.core.config.AdConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoadSession {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String requestId;
    private final String unitId;
    private final List<JSONObject> offerList;
    private final int initIdx;
    private final AdConfig adConfig;
    private volatile BidListener bidListener;
    private volatile boolean released;
    private int failedRequests;

    public LoadSession(String placementId, String requestId, String unitId, List<JSONObject> offerList,
                       int initIdx, AdConfig adConfig) {
        this.placementId = placementId;
        this.requestId = requestId;
        this.unitId = unitId;
        this.offerList = offerList == null ? new ArrayList<>() : new ArrayList<>(offerList);
        this.initIdx = initIdx;
        this.adConfig = adConfig;
    }

    public void setBidListener(BidListener listener) {
        this.bidListener = listener;
    }

    public String getRequestUrl() {
        return adConfig != null ? adConfig.getRequestUrl() : null;
    }

    public void onRequestFailed() {
        failedRequests++;
    }

    public void load(final int idx, final LoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                int serverTime = (int) (System.currentTimeMillis() / 1000L);
                callback.onLoadStart(serverTime);
                int index = Math.max(idx, initIdx);
                if (index >= 0 && index < offerList.size()) {
                    JSONObject offer = offerList.get(index);
                    BidListener listener = bidListener;
                    if (listener != null) {
                        listener.onOfferPicked(requestId, index, offer);
                    }
                    callback.onLoadFinish(serverTime, offer);
                } else {
                    callback.onLoadError(serverTime, "no offer left for " + placementId + "/" + unitId,
                            new AdError("3001", "no offer"));
                }
            }
        });
    }

    public void release() {
        released = true;
        bidListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
