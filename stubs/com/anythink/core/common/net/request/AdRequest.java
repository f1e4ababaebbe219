// Stand-in for AnyThink SDK internals (not served by any registry here). There is no ad server here, so a
// started request answers on the SDK scheduler with an error; either way, ending or cancelling runs the
// finish action once.
package com.anythink.core.common.net.request;

import com.anythink.core.api.AdError;
import com.anythink.core.common.devicecrypt.task.ScheduledTask;
import com.anythink.core.common.devicecrypt.task.TaskScheduler;
import com.anythink.core.common.devicecrypt.task.Tasks;
import com.anythink.core.common.net.LoadListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdRequest {
    private final String url;
    private final String placementId;
    private final AtomicBoolean ended = new AtomicBoolean(false);
    private volatile Runnable finishAction;
    private volatile ErrorCode.Type cancelReason;

    public AdRequest(String url, String placementId) {
        this.url = url;
        this.placementId = placementId;
    }

    public void setFinishAction(Runnable finishAction) {
        this.finishAction = finishAction;
    }

    public void start(final LoadListener listener, long timeoutMillis) {
        TaskScheduler.getInstance().schedule(new ScheduledTask(Tasks.DEFAULT, new Runnable() {
            @Override
            public void run() {
                if (!ended.compareAndSet(false, true)) {
                    return;
                }
                listener.onLoadError((int) (System.currentTimeMillis() / 1000L), placementId,
                        new AdError("2001", "no ad server for " + url));
                runFinishAction();
            }
        }), 0L);
    }

    public void cancel(ErrorCode.Type reason) {
        cancelReason = reason;
        if (ended.compareAndSet(false, true)) {
            runFinishAction();
        }
    }

    public ErrorCode.Type getCancelReason() {
        return cancelReason;
    }

    private void runFinishAction() {
        Runnable action = finishAction;
        finishAction = null;
        if (action != null) {
            action.run();
        }
    }
}
