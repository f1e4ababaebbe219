/*
 * Posted to the service's main handler by the TunnelStopTask that moved an attempt to STOPPED. If
 * that attempt is still the latest, it publishes the stopped state, takes the service out of the
 * foreground (a stop the user did not ask for leaves its notification up) and stops the service.
 */
package unnamed;

import android.app.Service;

import com.eldelio.client.TunService;

public final class TunnelStoppedTask implements Runnable {
    public final TunnelAttempt attempt;
    public final boolean userRequested;
    public final TunService service;

    public TunnelStoppedTask(TunnelAttempt attempt, boolean userRequested, TunService service) {
        this.attempt = attempt;
        this.userRequested = userRequested;
        this.service = service;
    }

    @Override
    public final void run() {
        TunnelAttemptState state = TunService.tunnelState;
        synchronized (state) {
            if (state.attemptId != attempt.id || state.phase != TunnelPhase.STOPPED) {
                return;
            }
        }
        TunService.publishState(service, false, "", attempt.id, TunService.PUBLISH_LISTENERS);
        TunService.currentService.compareAndSet(service, null);
        service.stopForeground(userRequested ? Service.STOP_FOREGROUND_REMOVE : Service.STOP_FOREGROUND_DETACH);
        service.stopSelf();
    }
}
