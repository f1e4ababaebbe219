/*
 * Stops the tunnel runtime, either through the given RuntimeStop or through the global Bridge. It
 * then moves the shared TunService tunnel state from STOPPING to STOPPED, but only if that state
 * still belongs to this attempt. A stop error replaces the message and makes the cause FAILED.
 * When the transition happens, a TunnelStoppedTask is posted to the service's main handler.
 */
package unnamed;

import bridge.Bridge;
import bridge.RuntimeStop;

import com.eldelio.client.TunService;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stops the tunnel runtime and, if the attempt is still stopping, marks it stopped
 * and posts the follow-up task to the service's handler.
 */
public final class TunnelStopTask implements Runnable {
   public final TunService service;
   /**
    * When null, the global Bridge.stop is used.
    */
   public final RuntimeStop runtimeStop;
   public final String message;
   public final TunnelAttempt attempt;
   public final StopCause cause;
   public final boolean userRequested;

   public TunnelStopTask(TunService service, RuntimeStop runtimeStop, String message, TunnelAttempt attempt, StopCause cause, boolean userRequested) {
      this.service = service;
      this.runtimeStop = runtimeStop;
      this.message = message;
      this.attempt = attempt;
      this.cause = cause;
      this.userRequested = userRequested;
   }

   @Override
   public final void run() {
      AtomicReference instance = TunService.instanceRef;
      TunService service = this.service;
      String message = this.message;
      TunnelAttempt attempt = this.attempt;
      StopCause cause = this.cause;
      boolean userRequested = this.userRequested;

      Object outcome;
      try {
         RuntimeStop runtimeStop = this.runtimeStop;
         if (runtimeStop == null) {
            Bridge.stop();
         } else {
            runtimeStop.stop();
         }

         outcome = UnitValue.INSTANCE;
      } catch (Throwable e) {
         outcome = new ErrorResult(e);
      }

      Throwable stopError = Results.exceptionOf(outcome);
      if (stopError != null) {
         String errorMessage = stopError.getMessage();
         if (errorMessage == null) {
            // A fixed fallback message is used when the exception has no message, so the message
            // set below is never empty after a failure.
            errorMessage = "隧道运行时停止失败";
         }

         message = errorMessage;
      }

      long attemptId = attempt.id;
      TunnelAttemptState state = TunService.tunnelState;
      StopCause finalCause;
      if (stopError != null) {
         finalCause = StopCause.FAILED;
      } else {
         finalCause = cause;
      }

      boolean stopped;
      synchronized(state) {
         // A newer attempt, or a phase other than STOPPING, means another step already owns the
         // state, so it is left untouched. Message and cause change only when the message is
         // non-empty; an empty message keeps the earlier ones.
         if (attemptId == state.attemptId && state.phase == TunnelPhase.STOPPING) {
            state.phase = TunnelPhase.STOPPED;
            if (message.length() > 0) {
               state.message = message;
               state.cause = finalCause;
            }

            stopped = true;
         } else {
            stopped = false;
         }
      }

      // Called whether or not this task changed the state.
      service.onRuntimeStopped();
      if (stopped) {
         // The follow-up is posted only by the task that made the transition, so a stale stop does
         // not report an attempt as stopped twice.
         service.mainHandler.post(new TunnelStoppedTask(attempt, userRequested, service));
      }
   }
}
