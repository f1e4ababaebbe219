/*
 * The host screen's side of rewarded video: the activity, its main-thread handler, the listener that
 * gets each session's single (result, placementId), whether the screen is visible, what to do when a
 * show is requested, and the one active session. start replaces any active session with a new one,
 * wires its ad and waitGate, posts its load timeout and loads the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.anythink.core.api.ATAdMultipleLoadedListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RewardVideoHost {
    public final Activity activity;
    public final Context context;
    public final Handler handler;
    public final Function2 resultListener;
    public final Function0 isVisibleToUser;
    public final Function0 onShowRequested;
    public RewardVideoSession activeSession;

    public RewardVideoHost(Activity activity, Function2 resultListener, Function0 isVisibleToUser, Function0 onShowRequested) {
        this.activity = activity;
        this.context = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.resultListener = resultListener;
        this.isVisibleToUser = isVisibleToUser;
        this.onShowRequested = onShowRequested;
    }

    public final boolean isActive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Call on the main thread. */
    public final RewardVideoSession start(String placementId) {
        RewardVideoSession previous = activeSession;
        if (previous != null) {
            previous.closeSession("closed");
        }
        ATRewardVideoAd ad = new ATRewardVideoAd(context, placementId);
        RewardVideoSession session = new RewardVideoSession(this, placementId, ad, new AdInfoResolver());
        activeSession = session;
        ad.setAdListener(session);
        session.waitGate.invokeCallbacks(listener -> {
            ad.setAdMultipleLoadedListener((ATAdMultipleLoadedListener) listener);
            return Unit.INSTANCE;
        }, listener -> {
            ad.setAdSourceStatusListener((ATAdSourceStatusListener) listener);
            return Unit.INSTANCE;
        });
        handler.postDelayed(session.loadTimeout, Math.max(0L, session.deadline - SystemClock.elapsedRealtime()));
        ad.load();
        return session;
    }

    /** Call when the screen becomes visible again, so a loaded ad that waited for it is shown. */
    public final void onVisible() {
        RewardVideoSession session = activeSession;
        if (session != null) {
            session.checkAndShow();
        }
    }
}
