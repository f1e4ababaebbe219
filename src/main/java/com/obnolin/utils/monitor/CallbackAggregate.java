/*
 * Counts callback executions, how many reached the slow threshold, and the longest duration seen.
 * It uses atomics so record can be called from any thread without a lock.
 */
package com.obnolin.utils.monitor;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class CallbackAggregate {
   private final AtomicInteger totalCount = new AtomicInteger();
   private final AtomicInteger totalSlowCount = new AtomicInteger();
   private final AtomicLong totalMaxDurationMs = new AtomicLong();
   private volatile long slowThresholdMs;

   public CallbackAggregate() {
      this.slowThresholdMs = 1000L;
   }

   public int getTotalCount() {
      return this.totalCount.get();
   }

   public Double getTotalMaxDurationMs() {
      long value = this.totalMaxDurationMs.get();
      // Zero means no positive duration was recorded, so it is returned as null rather than 0.0.
      return value > 0L ? (double) value : null;
   }

   public int getTotalSlowCount() {
      return this.totalSlowCount.get();
   }

   public void record(long executeTimeMs) {
      this.totalCount.incrementAndGet();
      // The threshold is inclusive: with the default 1000, a call of exactly 1000 ms counts as
      // slow.
      if (executeTimeMs >= this.slowThresholdMs) {
         this.totalSlowCount.incrementAndGet();
      }

      long current;
      // This compare-and-set loop raises the maximum only when executeTimeMs is larger, and
      // retries if another thread changed it between the read and the set.
      do {
         current = this.totalMaxDurationMs.get();
         if (executeTimeMs <= current) {
            return;
         }
      } while(!this.totalMaxDurationMs.compareAndSet(current, executeTimeMs));

   }

   public void setSlowThresholdMs(long threshold) {
      this.slowThresholdMs = threshold;
   }
}
