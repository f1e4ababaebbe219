/*
 * Holds monitoring settings with fixed defaults and updates them from a JSON object, forcing each
 * numeric value into its allowed range. Fields are volatile, so other threads see each new value.
 * applyFrom writes them one at a time, though, so a reader may see some fields updated and others
 * not yet. MainThreadProbe reads the probe interval and timeout from it on every round.
 */
package com.obnolin.utils.monitor;

import org.json.JSONObject;

public final class MonitorConfig {
   /**
    * These are the only two level strings ever stored; applyFrom maps anything other than "full"
    * to "basic".
    */
   public static final String LEVEL_FULL = "full";
   public static final String LEVEL_BASIC = "basic";
   private static final boolean DEFAULT_ENABLED = true;
   private static final long DEFAULT_PROBE_INTERVAL_MS = 3000L;
   private static final long DEFAULT_PROBE_TIMEOUT_MS = 4000L;
   private static final long DEFAULT_DETAIL_COLLECT_MIN_INTERVAL_MS = 5000L;
   private static final String DEFAULT_BUSINESS_CONTEXT_LEVEL = "full";
   private static final String DEFAULT_TASK_METRIC_LEVEL = "full";
   private static final long DEFAULT_SLOW_THRESHOLD_MS = 1000L;
   private static final long DEFAULT_WINDOW_DURATION_MS = 60000L;
   private static final long DEFAULT_HISTORY_DURATION_MS = 60000L;
   private static final int DEFAULT_RING_MAX_ENTRIES = 100;
   private static final int DEFAULT_NORMAL_COLLECT_MAX_PER_MIN = 12;
   private static final int DEFAULT_ABNORMAL_COLLECT_MAX_PER_MIN = 4;
   private static final int DEFAULT_SCHEDULED_INDEX_POLL_LIMIT = 64;
   private static final int DEFAULT_PERIODIC_SAMPLE_INTERVAL_MS = 5000;
   private static final int DEFAULT_BURST_COLLECT_MAX_PER_MIN = 6;
   private static final int MIN_POLL_LIMIT = 16;
   private static final int MAX_POLL_LIMIT = 256;
   private static final int MIN_PERIODIC_SAMPLE_INTERVAL_MS = 1000;
   private static final int MAX_PERIODIC_SAMPLE_INTERVAL_MS = 10000;
   private static final int MIN_BURST_COLLECT_MAX_PER_MIN = 2;
   private static final int MAX_BURST_COLLECT_MAX_PER_MIN = 12;
   private static final long MIN_PROBE_INTERVAL_MS = 2000L;
   private static final long MAX_PROBE_INTERVAL_MS = 10000L;
   private static final long MIN_PROBE_TIMEOUT_MS = 2000L;
   private static final long MAX_PROBE_TIMEOUT_MS = 4999L;
   private static final long MIN_DETAIL_COLLECT_INTERVAL_MS = 5000L;
   private static final long MAX_DETAIL_COLLECT_INTERVAL_MS = 30000L;
   private static final long MIN_SLOW_THRESHOLD_MS = 20L;
   private static final long MAX_SLOW_THRESHOLD_MS = 5000L;
   private static final long MIN_WINDOW_DURATION_MS = 30000L;
   private static final long MAX_WINDOW_DURATION_MS = 300000L;
   private static final long MIN_HISTORY_DURATION_MS = 30000L;
   private static final long MAX_HISTORY_DURATION_MS = 300000L;
   private static final int MIN_RING_MAX_ENTRIES = 64;
   private static final int MAX_RING_MAX_ENTRIES = 2048;
   private static final int MIN_COLLECT_MAX_PER_MIN = 1;
   private static final int MAX_COLLECT_MAX_PER_MIN = 12;
   private volatile boolean enabled;
   private volatile long probeIntervalMs;
   private volatile long probeTimeoutMs;
   private volatile long detailCollectMinIntervalMs;
   private volatile String businessContextLevel;
   private volatile String taskMetricLevel;
   private volatile long slowThresholdMs;
   private volatile long windowDurationMs;
   private volatile long historyDurationMs;
   private volatile int ringMaxEntries;
   private volatile int normalCollectMaxPerMin;
   private volatile int abnormalCollectMaxPerMin;
   private volatile int scheduledIndexPollLimit;
   private volatile int periodicSampleIntervalMs;
   private volatile int burstCollectMaxPerMin;

   public MonitorConfig() {
      this.enabled = DEFAULT_ENABLED;
      this.probeIntervalMs = DEFAULT_PROBE_INTERVAL_MS;
      this.probeTimeoutMs = DEFAULT_PROBE_TIMEOUT_MS;
      this.detailCollectMinIntervalMs = DEFAULT_DETAIL_COLLECT_MIN_INTERVAL_MS;
      this.businessContextLevel = DEFAULT_BUSINESS_CONTEXT_LEVEL;
      this.taskMetricLevel = DEFAULT_TASK_METRIC_LEVEL;
      this.slowThresholdMs = DEFAULT_SLOW_THRESHOLD_MS;
      this.windowDurationMs = DEFAULT_WINDOW_DURATION_MS;
      this.historyDurationMs = DEFAULT_HISTORY_DURATION_MS;
      this.ringMaxEntries = DEFAULT_RING_MAX_ENTRIES;
      this.normalCollectMaxPerMin = DEFAULT_NORMAL_COLLECT_MAX_PER_MIN;
      this.abnormalCollectMaxPerMin = DEFAULT_ABNORMAL_COLLECT_MAX_PER_MIN;
      this.scheduledIndexPollLimit = DEFAULT_SCHEDULED_INDEX_POLL_LIMIT;
      this.periodicSampleIntervalMs = DEFAULT_PERIODIC_SAMPLE_INTERVAL_MS;
      this.burstCollectMaxPerMin = DEFAULT_BURST_COLLECT_MAX_PER_MIN;
   }

   /**
    * A non-positive input counts as unset and returns the default, not the lower bound. For
    * example, clamp(0, 2000, 10000, 3000) is 3000, clamp(500, ...) is 2000 and clamp(20000, ...)
    * is 10000.
    */
   private static long clamp(long value, long min, long max, long defaultValue) {
      if (value <= 0L) {
         return defaultValue;
      } else {
         return Math.max(min, Math.min(max, value));
      }
   }

   /**
    * A null object changes nothing. A missing or non-numeric key falls back to the current field
    * value, which is clamped again; an explicit 0 or negative value resets that field to its
    * default.
    */
   public void applyFrom(JSONObject src) {
      if (src != null) {
         // enabled is the only setting taken as given, with no range check.
         this.enabled = src.optBoolean("enabled", this.enabled);
         this.probeIntervalMs = clamp(src.optLong("probe_interval_ms", this.probeIntervalMs), MIN_PROBE_INTERVAL_MS, MAX_PROBE_INTERVAL_MS, DEFAULT_PROBE_INTERVAL_MS);
         this.probeTimeoutMs = clamp(src.optLong("probe_timeout_ms", this.probeTimeoutMs), MIN_PROBE_TIMEOUT_MS, MAX_PROBE_TIMEOUT_MS, DEFAULT_PROBE_TIMEOUT_MS);
         this.detailCollectMinIntervalMs = clamp(src.optLong("detail_collect_min_interval_ms", this.detailCollectMinIntervalMs), MIN_DETAIL_COLLECT_INTERVAL_MS, MAX_DETAIL_COLLECT_INTERVAL_MS, DEFAULT_DETAIL_COLLECT_MIN_INTERVAL_MS);
         // Only the exact string "full" keeps the full level; any other value, such as "FULL" or
         // an empty string, becomes basic, and a missing key keeps the current level.
         this.businessContextLevel = LEVEL_FULL.equals(src.optString("business_context_level", this.businessContextLevel)) ? LEVEL_FULL : LEVEL_BASIC;
         this.taskMetricLevel = LEVEL_FULL.equals(src.optString("task_metric_level", this.taskMetricLevel)) ? LEVEL_FULL : LEVEL_BASIC;
         this.slowThresholdMs = clamp(src.optLong("slow_threshold_ms", this.slowThresholdMs), MIN_SLOW_THRESHOLD_MS, MAX_SLOW_THRESHOLD_MS, DEFAULT_SLOW_THRESHOLD_MS);
         this.windowDurationMs = clamp(src.optLong("window_duration_ms", this.windowDurationMs), MIN_WINDOW_DURATION_MS, MAX_WINDOW_DURATION_MS, DEFAULT_WINDOW_DURATION_MS);
         this.historyDurationMs = clamp(src.optLong("history_duration_ms", this.historyDurationMs), MIN_HISTORY_DURATION_MS, MAX_HISTORY_DURATION_MS, DEFAULT_HISTORY_DURATION_MS);
         // The int fields go through the long clamp; since the bounds reach at most 2048, the cast
         // back to int is exact.
         this.ringMaxEntries = (int)clamp(src.optLong("ring_max_entries", this.ringMaxEntries), MIN_RING_MAX_ENTRIES, MAX_RING_MAX_ENTRIES, DEFAULT_RING_MAX_ENTRIES);
         // Both per-minute limits share the range 1 to 12 but have different defaults: 12 for
         // normal and 4 for abnormal.
         this.normalCollectMaxPerMin = (int)clamp(src.optLong("normal_collect_max_per_min", this.normalCollectMaxPerMin), MIN_COLLECT_MAX_PER_MIN, MAX_COLLECT_MAX_PER_MIN, DEFAULT_NORMAL_COLLECT_MAX_PER_MIN);
         this.abnormalCollectMaxPerMin = (int)clamp(src.optLong("abnormal_collect_max_per_min", this.abnormalCollectMaxPerMin), MIN_COLLECT_MAX_PER_MIN, MAX_COLLECT_MAX_PER_MIN, DEFAULT_ABNORMAL_COLLECT_MAX_PER_MIN);
         this.scheduledIndexPollLimit = (int)clamp(src.optLong("scheduled_index_poll_limit", this.scheduledIndexPollLimit), MIN_POLL_LIMIT, MAX_POLL_LIMIT, DEFAULT_SCHEDULED_INDEX_POLL_LIMIT);
         this.periodicSampleIntervalMs = (int)clamp(src.optLong("periodic_sample_interval_ms", this.periodicSampleIntervalMs), MIN_PERIODIC_SAMPLE_INTERVAL_MS, MAX_PERIODIC_SAMPLE_INTERVAL_MS, DEFAULT_PERIODIC_SAMPLE_INTERVAL_MS);
         this.burstCollectMaxPerMin = (int)clamp(src.optLong("burst_collect_max_per_min", this.burstCollectMaxPerMin), MIN_BURST_COLLECT_MAX_PER_MIN, MAX_BURST_COLLECT_MAX_PER_MIN, DEFAULT_BURST_COLLECT_MAX_PER_MIN);
      }
   }

   /**
    * Getters take no lock; each one returns the latest value written to its field.
    */
   public int getAbnormalCollectMaxPerMin() {
      return this.abnormalCollectMaxPerMin;
   }

   public int getBurstCollectMaxPerMin() {
      return this.burstCollectMaxPerMin;
   }

   public String getBusinessContextLevel() {
      return this.businessContextLevel;
   }

   public long getDetailCollectMinIntervalMs() {
      return this.detailCollectMinIntervalMs;
   }

   public long getHistoryDurationMs() {
      return this.historyDurationMs;
   }

   public int getNormalCollectMaxPerMin() {
      return this.normalCollectMaxPerMin;
   }

   public int getPeriodicSampleIntervalMs() {
      return this.periodicSampleIntervalMs;
   }

   /**
    * MainThreadProbe reads this every round to space its probes; after any applyFrom it lies
    * between 2000 and 10000 ms.
    */
   public long getProbeIntervalMs() {
      return this.probeIntervalMs;
   }

   /**
    * After any applyFrom it lies between 2000 and 4999 ms; MainThreadProbe uses it both as the
    * delay of its timeout check and as the latency limit.
    */
   public long getProbeTimeoutMs() {
      return this.probeTimeoutMs;
   }

   public int getRingMaxEntries() {
      return this.ringMaxEntries;
   }

   public int getScheduledIndexPollLimit() {
      return this.scheduledIndexPollLimit;
   }

   public long getSlowThresholdMs() {
      return this.slowThresholdMs;
   }

   public String getTaskMetricLevel() {
      return this.taskMetricLevel;
   }

   public long getWindowDurationMs() {
      return this.windowDurationMs;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
