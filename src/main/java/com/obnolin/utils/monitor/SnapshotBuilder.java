/*
 * Turns a rolling monitoring history into one snapshot JSON string. build writes the session and
 * timing fields, the last business and probe events, per-pool task metrics from buildTasks,
 * unfinished spans, the callback totals and the overwritten event count. buildTasks reads current
 * pool figures from the newest resource sample only. In detailed mode it calls snapshotWindowStart
 * once, then calls aggregateWindow for each pool, which rescans the whole history for trends
 * inside the window. Any throwable raised while building collapses the result to "{}".
 */
package com.obnolin.utils.monitor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the raw snapshot JSON.
 */
public final class SnapshotBuilder {

    /** Per-pool window-aggregated extras for the user-facing snapshot. */
    public static final class WindowAggregate {
        /**
         * Only raised by samples that report an oldest wait, so it stays 0 when no such sample in
         * the window exceeds 0.
         */
        long maxOldestWaitMs;   // 滚动窗口内最大 oldest_wait_ms（0 表示无有效样本）
        long netDelta;          // 窗口首末 executableBacklog 差（可正可负）
        long growthDurationMs;  // 窗口末尾 backlog 上升段的连续时长（0 表示未形成上升段）

        /**
         * Only aggregateWindow creates instances; buildTasks reads the package-private fields
         * directly.
         */
        private WindowAggregate() {}
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private SnapshotBuilder() {}

    /**
     * Build the complete snapshot JSON string from current rolling history + config + inflight spans + callback aggregate.
     *
     * <p>Only unfinished spans are written to {@code inflight_spans}. Any failure yields {@code "{}"}.</p>
     *
     * @param snapshot full rolling history snapshot
     * @param config   current monitor config (may be null)
     * @param spans    current spans; finished ones are skipped
     * @param snapshotTimeMs wall-clock ms
     * @param snapshotUptimeMs uptime ms
     * @param callbackAggregate aggregated callback data for this snapshot interval (may be null)
     * @param sessionId session id, written only when non-empty
     * @return snapshot JSON string
     */
    public static String build(RollingHistory.Snapshot snapshot, MonitorConfig config,
                               Collection<NodeSpan> spans,
                               long snapshotTimeMs, long snapshotUptimeMs,
                               CallbackAggregate callbackAggregate, String sessionId) {
        // Catching Throwable means callers never see an exception: a null snapshot or any
        // JSONException from a put ends in the "{}" fallback below.
        try {
            JSONObject root = new JSONObject();

            // A null or empty session id leaves the key out entirely rather than writing an empty
            // string.
            if (sessionId != null && sessionId.length() > 0) {
                root.put("session_id", sessionId);
            }
            root.put("snapshot_time_ms", snapshotTimeMs);
            root.put("snapshot_uptime_ms", snapshotUptimeMs);
            if (config != null) {
                root.put("slow_threshold_ms", config.getSlowThresholdMs());
            }

            // business_event
            JSONObject bizEvent = new JSONObject();
            // business_event is always written; it is an empty object when no business event has
            // been recorded.
            MonitorEvent lastBiz = snapshot.lastBusinessEvent;
            if (lastBiz != null) {
                bizEvent.put("event_type", lastBiz.getEventType());
                bizEvent.put("time_ms", lastBiz.getTimeMs());
                bizEvent.put("uptime_ms", lastBiz.getUptimeMs());
                putIfNotEmpty(bizEvent, "placement_id", lastBiz.getPlacementId());
                putIfNotEmpty(bizEvent, "format", lastBiz.getFormat());
                putIfNotEmpty(bizEvent, "show_id", lastBiz.getShowId());
                // 扩展字段：仅输出数值、布尔与字符串
                Map<String, Object> extras = lastBiz.getExtras();
                if (extras != null) {
                    for (Map.Entry<String, Object> entry : extras.entrySet()) {
                        Object v = entry.getValue();
                        // Nested maps, lists and other types are dropped. Extras are written after
                        // the fixed keys, so an extra named like event_type replaces the fixed
                        // value, since JSONObject.put overwrites.
                        if (v != null && (v instanceof Number || v instanceof Boolean
                                || v instanceof String)) {
                            bizEvent.put(entry.getKey(), v);
                        }
                    }
                }
            }
            root.put("business_event", bizEvent);

            // probe：仅发 severe 信号
            JSONObject probe = new JSONObject();
            MonitorEvent probeEvent = snapshot.lastProbeEvent;
            if (probeEvent != null) {
                // Only the timeout flag is sent; with no probe event, probe is an empty object.
                probe.put("severe", probeEvent.isProbeTimeout());
            }
            root.put("probe", probe);

            // tasks
            root.put("tasks", buildTasks(snapshot.resources, config));

            // inflight_spans：仅未完成的 span
            JSONArray inflight = new JSONArray();
            if (spans != null) {
                for (NodeSpan span : spans) {
                    // Null and finished spans are skipped, so inflight_spans can be an empty
                    // array.
                    if (span == null || span.isFinished()) continue;

                    JSONObject obj = new JSONObject();
                    obj.put("node", span.nodeConst);
                    obj.put("unfinished", true);
                    obj.put("start_time_ms", span.startWallMs);
                    // Uses uptime, not wall time, so clock changes do not distort the wait; e.g.
                    // snapshot uptime 5000 and span start 3200 give 1800. A start later than the
                    // snapshot is clamped to 0.
                    obj.put("waited_ms", Math.max(0L, snapshotUptimeMs - span.startUptimeMs));
                    inflight.put(obj);
                }
            }
            root.put("inflight_spans", inflight);

            // callback
            JSONObject callbackObj = new JSONObject();
            // A null aggregate or a zero total count leaves callback as an empty object.
            if (callbackAggregate != null && callbackAggregate.getTotalCount() > 0) {
                callbackObj.put("count", callbackAggregate.getTotalCount());
                callbackObj.put("slow_count", callbackAggregate.getTotalSlowCount());
                // Goes through putFinite because org.json rejects NaN and infinite numbers with a
                // JSONException, which would otherwise turn the whole snapshot into "{}".
                putFinite(callbackObj, "max_duration_ms", callbackAggregate.getTotalMaxDurationMs());
            }
            root.put("callback", callbackObj);

            // overwritten_event_count
            root.put("overwritten_event_count", snapshot.overwrittenEventCount);

            // Defensive fallback so the caller always receives a non-empty JSON text.
            String result = root.toString();
            if (result == null || result.length() == 0) {
                return "{}";
            }
            return result;
        } catch (Throwable t) {
            return "{}";
        }
    }

    /**
     * Returns {"by_pool":{...}}; by_pool is empty when there are no resource samples or the newest
     * sample has no pool list.
     */
    private static JSONObject buildTasks(List<ResourceSnapshot> resources, MonitorConfig config)
            throws JSONException {
        JSONObject tasks = new JSONObject();
        JSONObject byPool = new JSONObject();

        // 无配置或任务度量级别为 "full" 时输出详细字段
        boolean detailed = config == null || "full".equals(config.getTaskMetricLevel());

        if (resources != null && !resources.isEmpty()) {
            // Treats the last list element as the newest sample, so resources must be ordered
            // oldest to newest.
            ResourceSnapshot latest = resources.get(resources.size() - 1);
            if (latest.pools != null) {
                // 窗口起点：latestUptime − windowDuration，用于 detailed 档的窗口聚合字段
                final long windowStartMs = snapshotWindowStart(resources, config);

                for (PoolTaskMetric p : latest.pools) {
                    if (p == null) continue;
                    String poolName = p.getName();
                    // Unnamed pools cannot be keyed and are skipped. A later pool with a duplicate
                    // name replaces the earlier entry in byPool.
                    if (poolName == null || poolName.length() == 0) continue;

                    JSONObject pj = new JSONObject();
                    pj.put("active_count", p.getActiveCount());
                    pj.put("pool_size", p.getPoolSize());
                    pj.put("queue_capacity", p.getQueueCapacity());
                    pj.put("reject_count", p.getLifetimeRejectCount());
                    pj.put("fallback_count", p.getLifetimeFallbackCount());
                    pj.put("executable_backlog", p.getExecutableBacklog());
                    pj.put("max_executable_backlog", p.getMaxExecutableBacklog());
                    pj.put("expired_backlog", p.getExpiredBacklog());

                    if (detailed) {
                        if (p.getRunSampleCount() > 0) {
                            // The guard on the sample count avoids dividing by zero. The average
                            // is a double, e.g. a total of 900 ms over 3 runs gives 300.0.
                            pj.put("max_run_duration_ms", p.getMaxRunDurationMs());
                            pj.put("avg_run_duration_ms",
                                    p.getTotalRunDurationMs() * 1.0 / p.getRunSampleCount());
                        }
                        if (p.hasOldestWait()) {
                            pj.put("oldest_wait_ms", p.getOldestWaitMs());
                        }
                        if (p.hasLongestRunning()) {
                            pj.put("longest_running_ms", p.getLongestRunningMs());
                            // worker_id 为空 → 省略该键，不输出空串
                            if (p.getLongestRunningWorkerId().length() > 0) {
                                pj.put("longest_running_worker_id", p.getLongestRunningWorkerId());
                            }
                        }
                        // 滚动窗口聚合：抓「本次快照的 oldest_wait_ms 很小、但窗口内曾严重堆积」的情况。
                        WindowAggregate win = aggregateWindow(resources, poolName, windowStartMs);
                        if (win != null) {
                            // 仅在窗口内有 > 0 的样本时输出
                            if (win.maxOldestWaitMs > 0) {
                                pj.put("max_oldest_wait_ms", win.maxOldestWaitMs);
                            }
                            // backlog 净变化：永远发（可为负）
                            pj.put("executable_backlog_net_delta", win.netDelta);
                            // 末尾上升段时长：永远发（0=无上升段）
                            pj.put("executable_backlog_growth_duration_ms", win.growthDurationMs);
                        }
                    }

                    byPool.put(poolName, pj);
                }
            }
        }

        tasks.put("by_pool", byPool);
        return tasks;
    }

    /**
     * Writes nothing for null, NaN or infinite values, so the key is simply absent.
     */
    private static void putFinite(JSONObject obj, String key, Double value) throws JSONException {
        if (value == null) return;
        if (value.isNaN() || value.isInfinite()) return;
        obj.put(key, value);
    }

    /**
     * Keeps absent identifiers out of the JSON instead of writing nulls or empty strings.
     */
    private static void putIfNotEmpty(JSONObject obj, String key, String value) throws JSONException {
        if (value == null || value.length() <= 0) return;
        obj.put(key, value);
    }

    /** 窗口起点：latestUptime − windowDuration。无样本返回 0。 */
    private static long snapshotWindowStart(List<ResourceSnapshot> resources, MonitorConfig config) {
        // Without config the window defaults to 60000 ms; e.g. a newest uptime of 200000 gives a
        // start of 140000. Early in a run the start can be negative, which admits every sample.
        if (resources == null || resources.isEmpty()) return 0L;
        long windowDurationMs = config != null ? config.getWindowDurationMs() : 60_000L;
        return resources.get(resources.size() - 1).sampleUptimeMs - windowDurationMs;
    }

    /**
     * 取指定池在滚动窗口（sampleUptimeMs >= windowStartMs）内的按时间序聚合指标。
     *
     * <ul>
     *   <li>{@code maxOldestWaitMs}：窗口内存在 oldest_wait 样本的 {@code oldest_wait_ms} 最大值。</li>
     *   <li>{@code netDelta}：窗口末样本 {@code executable_backlog} 减首样本。</li>
     *   <li>{@code growthDurationMs}：窗口末尾相邻样本 {@code executable_backlog} 严格递增段的时长，
     *       起点钳位到窗口首样本时间；上升一旦中断即清零起点。</li>
     * </ul>
     *
     * @return 聚合结果；窗口内无该池样本时各字段为 0
     */
    private static WindowAggregate aggregateWindow(List<ResourceSnapshot> resources, String poolName, long windowStartMs) {
        // Walks the samples in list order, keeping only those at or after windowStartMs that
        // contain the pool. Trace for uptimes 1000, 2000, 3000, 4000 with backlogs 5, 3, 4, 6:
        // netDelta is 6 − 5 = 1. The drop at 2000 clears the run. The rise at 3000 starts a run at
        // 2000, and 4000 extends it, so growthDurationMs = 4000 − 2000 = 2000.
        WindowAggregate agg = new WindowAggregate();
        Long firstSample = null;
        Long lastSample = null;
        Long firstSampleUptimeMs = null;
        // 严格上升段：growthStartUptimeMs 仅在「当前 backlog > 上一样本 backlog」时赋值，
        // 中断（<=）即清零，确保只累计连续上升段的时长。
        long growthStartUptimeMs = -1L;
        long growthEndUptimeMs = 0L;
        // The −1 sentinel keeps the first matching sample from counting as a rise, because there
        // is nothing earlier to compare it with.
        long prevBacklog = -1L;
        for (ResourceSnapshot snap : resources) {
            // Assumes chronological order; samples before the window start and null entries are
            // ignored.
            if (snap == null || snap.sampleUptimeMs < windowStartMs) continue;
            PoolTaskMetric pm = null;
            if (snap.pools != null) {
                for (PoolTaskMetric p : snap.pools) {
                    // Only the first pool with a matching name in each sample is used.
                    if (p != null && poolName.equals(p.getName())) {
                        pm = p;
                        break;
                    }
                }
            }
            if (pm == null) continue;
            long backlog = pm.getExecutableBacklog();

            if (pm.hasOldestWait() && pm.getOldestWaitMs() > agg.maxOldestWaitMs) {
                agg.maxOldestWaitMs = pm.getOldestWaitMs();
            }

            if (firstSample == null) {
                firstSample = backlog;
                firstSampleUptimeMs = snap.sampleUptimeMs;
            }

            if (prevBacklog >= 0 && backlog > prevBacklog) {
                // 进入或延续上升段；段起点为前一样本时刻
                if (growthStartUptimeMs < 0) {
                    // growthEndUptimeMs still holds the previous sample's uptime here, because it
                    // is only updated at the bottom of the loop. This is how a run's start becomes
                    // the sample before the first increase.
                    growthStartUptimeMs = growthEndUptimeMs;
                }
            } else if (backlog <= prevBacklog) {
                // 平台或下降：中断当前上升段
                growthStartUptimeMs = -1L;
            }

            lastSample = backlog;
            // Updated last so the next iteration can use it as the previous sample time.
            growthEndUptimeMs = snap.sampleUptimeMs;
            prevBacklog = backlog;
        }
        if (firstSample != null && lastSample != null) {
            // Can be negative when backlog shrank across the window.
            agg.netDelta = lastSample - firstSample;
            if (growthStartUptimeMs >= 0 && firstSampleUptimeMs != null) {
                // 上升段起点钳位到窗口首样本时间
                long effectiveStart = Math.max(growthStartUptimeMs, firstSampleUptimeMs);
                agg.growthDurationMs = Math.max(0L, growthEndUptimeMs - effectiveStart);
            }
        }
        // When no in-window sample contains the pool, every field is 0, and the caller still
        // writes a net delta and a growth duration of 0.
        return agg;
    }
}
