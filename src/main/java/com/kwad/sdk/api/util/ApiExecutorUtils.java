/*
 * Provides two shared dispatch points for ApiSafeRunnable tasks, built once in the static
 * initializer: a Handler on the main looper for immediate or delayed UI-thread posting, and a
 * single-thread executor for background work.
 */
package com.kwad.sdk.api.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApiExecutorUtils {
   private static final ExecutorService asyncExecutor;

   private static final Handler mainHandler;
   public static   void postOnUIThread(ApiSafeRunnable task, long delayMillis) {
            mainHandler.postDelayed(task, delayMillis);
    }
     public static void runOnUIThread(ApiSafeRunnable apiRunnable) {

           mainHandler.post(apiRunnable);

    }

    /**
     * The returned Future lets the caller wait for or cancel the task.
     */
    public static Future<?> submit(ApiSafeRunnable runnable) {
    return    asyncExecutor.submit(runnable);
    }

    static {
         // One core and one maximum thread with an unbounded LinkedBlockingQueue, so tasks run one
         // at a time in submit order and are not rejected for a full queue.
         asyncExecutor =new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        mainHandler = new Handler(Looper.getMainLooper());
    }
}
