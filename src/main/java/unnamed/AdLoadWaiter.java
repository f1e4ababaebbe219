/*
 * Tracks ad sources during a load and waits for them against a deadline on a Handler. startWaiting
 * moves the state from COLLECTING to WAITING, and close moves it to CLOSED, which is final.
 * onTimeout closes and then runs the timeout callback. SDK listener callbacks for failures and
 * multiple loads post tasks to the handler instead of acting inline.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdMultipleLoadedListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATRequestingInfo;
import com.anythink.core.api.AdError;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AdLoadWaiter implements ATAdMultipleLoadedListener, ATAdSourceStatusListener {
   public final Handler handler;
   public final Function0 timeoutCallback;
   public Set sources;
   public CollectorState state;
   public PlaybackEndTask pendingAction;
   public long deadlineMillis;
   public final TimeoutTask timeoutTask;

   public AdLoadWaiter(Handler handler, Function0 timeoutCallback) {
      handler.getClass();
      this.handler = handler;
      this.timeoutCallback = timeoutCallback;
      this.state = CollectorState.COLLECTING;
      this.sources = new LinkedHashSet<>();
      this.timeoutTask = new TimeoutTask(this, (byte) 13);
   }

   public final void invokeCallbacks(Function1 callback, Function1 firstCallback) {
      // Kept so that close can run it later, once.
      this.pendingAction = new PlaybackEndTask(this, callback, firstCallback, (byte) 5);

      // Both callbacks run, the first one first. A throw from either is ignored so the other still
      // runs.
      try {
         firstCallback.invoke(this);
      } catch (Throwable e) {
      }

      try {
         callback.invoke(this);
      } catch (Throwable e) {
      }

   }

   public final void close() {
      // Runs only once: it cancels the timer, clears the sources and consumes the pending action,
      // so repeated closes do nothing.
      if (this.state != CollectorState.CLOSED) {
         this.state = CollectorState.CLOSED;
         this.handler.removeCallbacks(this.timeoutTask);
         this.sources.clear();
         PlaybackEndTask action = this.pendingAction;
         if (action != null) {
            action.invoke();
         }

         this.pendingAction = null;
      }
   }

   public final boolean startWaiting(long delayMillis) {
      if (this.state != CollectorState.COLLECTING) {
         return this.isWaiting();
      } else if (this.sources.isEmpty() || delayMillis <= 0L) {
         this.close();
         return false;
      } else {
         this.state = CollectorState.WAITING;
         // The deadline is on the elapsedRealtime clock, the same clock checkTimeout compares
         // against.
         this.deadlineMillis = SystemClock.elapsedRealtime() + delayMillis;
         this.handler.postDelayed(this.timeoutTask, delayMillis);
         return true;
      }
   }

   public final void checkTimeout() {
      // Lets a caller fire the timeout once the deadline has passed, even before the posted task
      // runs.
      if (this.isWaiting() && SystemClock.elapsedRealtime() >= this.deadlineMillis) {
         this.onTimeout();
      }

   }

   public final boolean isWaiting() {
      return this.state == CollectorState.WAITING;
   }

   public final void onTimeout() {
      // Closing before the callback turns any second timeout into a no-op.
      if (this.isWaiting()) {
         this.close();
         this.timeoutCallback.invoke();
      }
   }

   @Override
   public final void onAdSourceLoadFail(ATAdInfo info, AdError error) {
      info.getClass();
      error.getClass();
      PlaybackEndTask task = new PlaybackEndTask(this, info, (byte) 3);
      HandlerUtils.post(this.handler, task);
   }

   @Override
   public final void onAdSourceAttempt(ATAdInfo info) {
      info.getClass();
   }

   @Override
   public final void onAdSourceLoadFilled(ATAdInfo info) {
      info.getClass();
   }

   @Override
   public final void onAdMultipleLoaded(ATRequestingInfo info) {
      PlaybackEndTask task = new PlaybackEndTask(this, info, (byte) 4);
      HandlerUtils.post(this.handler, task);
   }

   @Override
   public final void onAdSourceBiddingAttempt(ATAdInfo info) {
      info.getClass();
   }

   @Override
   public final void onAdSourceBiddingFilled(ATAdInfo info) {
      info.getClass();
   }

   @Override
   public final void onAdSourceBiddingFail(ATAdInfo info, AdError error) {
      info.getClass();
      error.getClass();
      PlaybackEndTask task = new PlaybackEndTask(this, info, (byte) 3);
      HandlerUtils.post(this.handler, task);
   }
}
