// Stand-in for AnyThink SDK internals (not served by any registry here): holds the Mg ad info and tells the
// registered callbacks once, either when setMgAdInfo delivers it (valid) or when the countdown started with
// startTimeoutCountDown runs out on the main looper (not valid).
package com.anythink.core.mg.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MgPreLoadCallbackRegister {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MgPreLoadCallback> callbacks = new ArrayList<>();
    private volatile MgAdInfo mgAdInfo;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            notifyCallbacks(mgAdInfo, false);
        }
    };

    public MgAdInfo getMgAdInfo() {
        return mgAdInfo;
    }

    public void registerPreLoadCallback(MgPreLoadCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void startTimeoutCountDown(long timeoutMillis) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, Math.max(0L, timeoutMillis));
    }

    public void setMgAdInfo(MgAdInfo info) {
        mgAdInfo = info;
        handler.removeCallbacks(timeout);
        notifyCallbacks(info, MgAdInfo.isMgAdInfoValid(info));
    }

    private void notifyCallbacks(MgAdInfo info, boolean valid) {
        List<MgPreLoadCallback> snapshot;
        synchronized (callbacks) {
            snapshot = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (MgPreLoadCallback callback : snapshot) {
            callback.onMgAdInfo(info, valid);
        }
    }
}
