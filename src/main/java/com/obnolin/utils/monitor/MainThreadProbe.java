/*
 * Measures how long the main thread takes to run a posted task, using a loop that keeps at most
 * one probe pending. Each round records the uptime, posts probeTask to the main looper and arms
 * timeoutTask on the scheduler. probeTask reports the latency and queues the next round after the
 * probe interval; timeoutTask reports a timeout only if the probe is still waiting. The lock
 * guards all mutable state, and a generation number lets rounds queued before a stop find out they
 * are stale. start must supply the config before any round can be scheduled.
 */
package com.obnolin.utils.monitor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class MainThreadProbe {
   /**
    * The values state holds: stopped, waiting for the next round, and a probe posted but not yet
    * run.
    */
   private static final int STATE_STOPPED = 0;
   private static final int STATE_IDLE = 1;
   private static final int STATE_POSTED = 2;
   private volatile boolean active;
   private final Handler mainHandler;
   private final ScheduledExecutorService scheduler;
   private final MonitorClock clock;
   private final Listener listener;
   private final Object lock;
   /**
    * Source of new generation numbers; currentGen is the one whose queued rounds may still run.
    */
   private final AtomicInteger generation;
   private MonitorConfig config;
   private int currentGen;
   private int state;
   /**
    * Uptime at which the pending probe was posted; both latency measures start from it.
    */
   private long postedUptimeMs;
   private final Runnable probeTask;
   private final Runnable timeoutTask;

   public MainThreadProbe(MonitorClock clock, ScheduledExecutorService scheduler, Listener listener) {
      this.lock = new Object();
      this.generation = new AtomicInteger();
      this.state = STATE_STOPPED;
      this.probeTask = new Runnable() {
         public void run() {
            synchronized(MainThreadProbe.this.lock) {
               if (MainThreadProbe.this.state != STATE_POSTED) {
                  return;
               }

               long nowUptime = MainThreadProbe.this.clock.uptimeMillis();
               // Latency runs from post to run: posted at 10000 and run at 10250 gives 250. This
               // sample is reported even if timeoutTask already flagged the same probe as late.
               long latency = nowUptime - MainThreadProbe.this.postedUptimeMs;
               MainThreadProbe.this.state = STATE_IDLE;
               MainThreadProbe.this.config.getProbeTimeoutMs();
               MainThreadProbe.this.listener.onProbeSample(false, MainThreadProbe.this.postedUptimeMs, nowUptime, latency);
               // The next round is posted on the main handler, so postProbe also runs on the main
               // thread.
               MainThreadProbe.this.scheduleNextLocked(0L);
            }

         }
      };
      this.timeoutTask = new Runnable() {
         public void run() {
            synchronized(MainThreadProbe.this.lock) {
               // If the probe already ran, state is back to idle, or stopped after a stop, and nothing is
               // reported.
               if (MainThreadProbe.this.state == STATE_POSTED && MainThreadProbe.this.active) {
                  long latencyMs = MainThreadProbe.this.clock.uptimeMillis() - MainThreadProbe.this.postedUptimeMs;
                  long timeoutMs = MainThreadProbe.this.config.getProbeTimeoutMs();
                  // With a 4000 ms timeout and a probe posted at 10000, a check at 14000 or later
                  // while the probe is still posted reports a timeout; nowUptime is passed as 0 because the
                  // probe has not run.
                  if (latencyMs >= timeoutMs) {
                     MainThreadProbe.this.listener.onProbeSample(true, MainThreadProbe.this.postedUptimeMs, 0L, latencyMs);
                  }
               }
            }

         }
      };
      this.clock = clock;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.scheduler = scheduler;
      this.listener = listener;
   }

   private void postProbe(int gen) {
      synchronized(this.lock) {
         // Rounds queued under an older generation, or arriving while a probe is already pending,
         // are dropped here.
         if (this.active && gen == this.currentGen && this.state == STATE_IDLE) {
            this.postedUptimeMs = this.clock.uptimeMillis();
            this.state = STATE_POSTED;
         } else {
            return;
         }
      }

      // Handler.post returns false when the main looper is quitting; the else branch goes back to
      // idle and tries again after the next interval.
      boolean accepted = this.mainHandler.post(this.probeTask);
      if (accepted) {
         try {
            this.scheduler.schedule(new Runnable() {
               public void run() {
                  MainThreadProbe.this.timeoutTask.run();
               }
            }, this.config.getProbeTimeoutMs(), TimeUnit.MILLISECONDS);
         } catch (Throwable ignored) {
         }
      } else {
         synchronized(this.lock) {
            this.state = STATE_IDLE;
            this.scheduleNextLocked(0L);
         }
      }

   }

   /**
    * The caller must hold lock, and config must be set because the probe interval is read. The
    * delay is the interval plus consumedMs clamped at 0, e.g. 3000 + 0 = 3000 ms.
    */
   private void scheduleNextLocked(long consumedMs) {
      if (!this.active) {
         return;
      }

      final int gen = this.currentGen;
      Handler handler = this.mainHandler;
      Runnable nextProbe = new Runnable() {
         public void run() {
            MainThreadProbe.this.postProbe(gen);
         }
      };
      long extraDelayMs = Math.max(0L, consumedMs);
      handler.postDelayed(nextProbe, this.config.getProbeIntervalMs() + extraDelayMs);
   }

   public void setActive(boolean active) {
      synchronized(this.lock) {
         if (this.active == active) {
            return;
         }

         this.active = active;
         if (!active) {
            // A new generation invalidates nextProbe runnables already queued, which
            // removeCallbacks cannot reach because each is a fresh object; only the pending
            // probeTask is removed directly.
            this.currentGen = this.generation.incrementAndGet();
            this.mainHandler.removeCallbacks(this.probeTask);
            this.state = STATE_STOPPED;
            return;
         }

         // The loop restarts only from the stopped state, so a repeated activation does not queue
         // a second round.
         if (this.state == STATE_STOPPED) {
            this.state = STATE_IDLE;
            this.scheduleNextLocked(0L);
         }
      }
   }

   public void start(MonitorConfig config, boolean active) {
      synchronized(this.lock) {
         this.config = config;
         this.active = active;
         // A new generation makes postProbe drop any round queued before this call, so a round is
         // queued again unless a posted probe will queue it when it runs. Inactive, the
         // loop stops as in setActive(false), so a later activation restarts it.
         this.currentGen = this.generation.incrementAndGet();
         if (active && this.state != STATE_POSTED) {
            this.state = STATE_IDLE;
            this.scheduleNextLocked(0L);
         } else if (!active) {
            this.mainHandler.removeCallbacks(this.probeTask);
            this.state = STATE_STOPPED;
         }

      }
   }

   public void stop() {
      this.setActive(false);
   }

   public interface Listener {
      void onProbeSample(boolean timeout, long postedUptimeMs, long nowUptimeMs, long latencyMs);
   }
}
