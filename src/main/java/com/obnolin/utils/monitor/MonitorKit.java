/*
 * Singleton monitoring core that ties a main-thread probe, a resource collector and a rolling
 * history together and turns their contents into JSON. Probe samples and collected resource
 * snapshots flow through listener callbacks into the history, while business events and begin/end
 * spans are recorded as events and set the business tag that labels later collections. One daemon
 * scheduler thread runs the periodic tick, the delayed burst collections and the probe, and
 * collection runs on a separate daemon thread. Events, spans, collections and the snapshot all
 * return early until start has run. Readers get an instant context, a windowed perf summary, or a
 * full snapshot that includes spans still in flight.
 */
package com.obnolin.utils.monitor;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import unnamed.TunUtils;

/**
 * 主监控内核：整合 Probe / Collector / History / 快照组装。
 */
public final class MonitorKit {

    private static final String TAG = "MonitorKit";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MonitorKit sInstance;

    /**
     * Holds the application context rather than the caller's context, since the singleton lives as
     * long as the process.
     */
    private final Context appContext;
    /**
     * Shared with the probe and the collector so their uptime values and this class's timestamps
     * share one base.
     */
    private final MonitorClock clock = new MonitorClock();
    /**
     * Mutated in place by start and applyConfig; the history, collector and probe read their
     * settings from it.
     */
    private final MonitorConfig config = new MonitorConfig();

    private ScheduledExecutorService scheduler;
    private ExecutorService collectExecutor;

    /**
     * Replaced in start; both collector listeners read this field on each callback, so snapshots
     * arriving after start go into the new history.
     */
    private RollingHistory history;
    private MainThreadProbe probe;
    private ResourceCollector collector;
    private final CallbackAggregate callbackAggregate = new CallbackAggregate();
    private final AtomicLong spanSeq = new AtomicLong();
    /**
     * Spans begun while started, keyed by id; removed when ended, and the live values are passed
     * to the ANR snapshot builder.
     */
    private final Map<Long, NodeSpan> inflightSpanById = new ConcurrentHashMap<>();

    /**
     * Gates the periodic tick and is forwarded to the probe; started separately gates all
     * recording.
     */
    private volatile boolean active;
    private volatile boolean started;

    /**
     * Random per instance, so one id per process for the singleton; written into the ANR snapshot.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private final long sessionStartWallMs = System.currentTimeMillis();

    /**
     * Starts at 0, so the first tick fires once uptime reaches one periodic interval.
     */
    private final AtomicLong lastPeriodicSampleUptimeMs = new AtomicLong(0L);

    // ================= 即时上下文：尽量“零额外采样” =================
    // 最近一次业务事件/节点的标签。
    private volatile String lastBusinessTag = "unknown";
    /**
     * Last instant-context JSON, reused until the configured minimum interval has passed since
     * instantContextBuildUptimeMs.
     */
    private volatile String cachedInstantContextJson;
    private volatile long instantContextBuildUptimeMs;
    /**
     * Span ids start at 1 because incrementAndGet runs before the first use.
     */
    private final AtomicLong spanIdSeq = new AtomicLong();

    // 最近一次主线程探测结果
    private volatile long lastProbeUptimeMs;
    /**
     * Stays -1 until the first probe sample arrives.
     */
    private volatile long lastProbeDelayMs = -1L;
    private volatile boolean lastProbeTimeout;

    // (1) 卡顿/ANR前夜特征：关键节点密采样突刺
    private volatile long lastBurstGroupUptimeMs = -30_000L;
    private static final long BURST_GROUP_COOLDOWN_MS = 30_000L;

    private volatile ProbeTimeoutListener probeTimeoutListener;

    private MonitorKit(Context context) {
        this.appContext = context.getApplicationContext();

        // Daemon threads keep the scheduler from holding the process open.
        scheduler = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            private final AtomicInteger seq = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "monitor-kit-sched-" + seq.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });

        // 采集专用线程
        collectExecutor = java.util.concurrent.Executors.newSingleThreadExecutor(new ThreadFactory() {
            private final AtomicInteger seq = new AtomicInteger();
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "monitor-kit-collect-" + seq.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });

        history = new RollingHistory(config.getHistoryDurationMs(), config.getRingMaxEntries());

        // Each probe sample is logged as an event and stored in the last-probe fields; a timeout
        // also notifies the listener and asks for an immediate high-priority collection.
        probe = new MainThreadProbe(clock, scheduler, new MainThreadProbe.Listener() {
            @Override
            public void onProbeSample(boolean timedOut, long sentUptimeMs, long doneUptimeMs, long delayMs) {
                String type = timedOut ? "probe_timeout" : "probe_response";
                MonitorEvent e = MonitorEvent.probe(
                        type,
                        clock.wallTimeMillis(),
                        clock.uptimeMillis(),
                        timedOut
                ).build();
                history.addProbeEvent(e);

                // Read by buildInstantContextLocked without extra probing.
                lastProbeTimeout = timedOut;
                lastProbeDelayMs = delayMs;
                lastProbeUptimeMs = clock.uptimeMillis();

                if (timedOut) {
                    // 超时时通知监听方 + 立即采样
                    ProbeTimeoutListener l = probeTimeoutListener;
                    if (l != null) {
                        // Listener failures are swallowed so the timeout still triggers a
                        // collection.
                        try {
                            l.onProbeTimeout(delayMs, lastBusinessTag);
                        } catch (Throwable t) {
                        }
                    }
                    requestCollect(true);
                }
            }
        });

        // Built with no pool provider; start replaces it when a provider is supplied.
        collector = new ResourceCollector(clock, context, collectExecutor, new ResourceCollector.Listener() {
            @Override
            public void onResource(ResourceSnapshot snapshot) {
                history.addResource(snapshot);
                if (TunUtils.enabled) {
                    String trig = snapshot.trigger;
                    double cpu = (snapshot.cpu != null) ? (Math.round(snapshot.cpu.percent * 10.0) / 10.0) : Double.NaN;
                    int pools = snapshot.pools == null ? 0 : snapshot.pools.size();
                }
            }
        }, null);
        collector.applyConfig(config);
    }

    /**
     * The first caller's context wins; contexts passed on later calls are ignored.
     */
    public static MonitorKit getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MonitorKit.class) {
                if (sInstance == null) {
                    sInstance = new MonitorKit(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized and guarded by started, so repeated calls do nothing until stop. The initial
     * config is applied before the history is rebuilt, so its duration and ring size take effect.
     */
    public synchronized void start(PoolStateProvider poolStateProvider, JSONObject initialConfig) {
        if (started) return;
        if (initialConfig != null) config.applyFrom(initialConfig);
        callbackAggregate.setSlowThresholdMs(config.getSlowThresholdMs());

        // 重新按配置创建历史；有线程池提供方时重建采集器
        history = new RollingHistory(config.getHistoryDurationMs(), config.getRingMaxEntries());
        if (poolStateProvider != null) {
            collector = new ResourceCollector(clock, appContext, collectExecutor, new ResourceCollector.Listener() {
                @Override
                public void onResource(ResourceSnapshot snapshot) {
                    history.addResource(snapshot);
                    if (TunUtils.enabled) {
                        String trig = snapshot.trigger;
                        double cpu = (snapshot.cpu != null) ? (Math.round(snapshot.cpu.percent * 10.0) / 10.0) : Double.NaN;
                        int pools = snapshot.pools == null ? 0 : snapshot.pools.size();
                    }
                }
            }, poolStateProvider);
            collector.applyConfig(config);
        }
        probe.start(config, active);

        started = true;

        // Exceptions are swallowed because a scheduled fixed-delay task stops repeating once it
        // throws; the first tick runs after one full interval.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    tickPeriodic();
                } catch (Throwable t) {
                }
            }
        }, config.getPeriodicSampleIntervalMs(), config.getPeriodicSampleIntervalMs(), TimeUnit.MILLISECONDS);
    }

    /**
     * Clears both flags and stops the probe; the scheduled tick keeps firing but returns at once
     * while started is false.
     */
    public synchronized void stop() {
        if (!started) return;
        started = false;
        active = false;
        probe.stop();
    }

    /**
     * Pushes the merged config to the callback aggregate, the collector and the probe, passing the
     * current active flag so the probe runs only when active.
     */
    public synchronized void applyConfig(JSONObject patch) {
        if (patch == null) return;
        config.applyFrom(patch);
        callbackAggregate.setSlowThresholdMs(config.getSlowThresholdMs());
        collector.applyConfig(config);
        probe.start(config, active);
    }

    /**
     * 显式启停后台监控。
     */
    public void setActive(boolean active) {
        // Written before the probe is told, so a tick running concurrently sees the same state.
        this.active = active;
        probe.setActive(active);
    }

    public void setOnProbeTimeout(ProbeTimeoutListener listener) {
        this.probeTimeoutListener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 测量回调耗时并计入回调聚合统计。
     */
    public void measureCallback(String name, long thresholdMs, Runnable runnable) {
        // The elapsed time is recorded in finally, so a throwing runnable is still counted before
        // its exception propagates.
        if (runnable == null) return;
        long startUptimeMs = clock.uptimeMillis();
        try {
            runnable.run();
        } finally {
            callbackAggregate.record(clock.uptimeMillis() - startUptimeMs);
        }
    }

    /**
     * 业务事件记录。
     * 说明：sampleNow 为 true 时触发一组突刺采样（带冷却）。
     */
    public void recordNodeEvent(String nodeName, String placementId, String format,
                                String businessExtrasJson, boolean sampleNow) {
        // Does nothing, not even updating the tag, until start has run.
        if (!started) return;
        lastBusinessTag = buildTag(nodeName, placementId);
        // The burst runs before the extras are parsed, so malformed JSON still triggers sampling
        // while the event itself is dropped by the catch below.
        if (sampleNow) {
            maybeBurst();
        }
        try {
            JSONObject extras = businessExtrasJson != null ? new JSONObject(businessExtrasJson) : null;
            MonitorEvent.Builder b = MonitorEvent.business(nodeName, clock.wallTimeMillis(), clock.uptimeMillis())
                    .setPlacementId(placementId)
                    .setFormat(format);
            if (extras != null) {
                // Copies each top-level key with opt, so nested objects stay as JSON values inside
                // the map.
                Map<String, Object> m = new HashMap<>();
                Iterator<String> it = extras.keys();
                while (it != null && it.hasNext()) {
                    String k = it.next();
                    m.put(k, extras.opt(k));
                }
                b.setExtras(m);
            }
            history.addEvent(b.build());
        } catch (Throwable t) {
        }
    }

    /**
     * 业务 span（begin/end）：用于记录任意同步/异步阶段耗时。
     *
     * @return span 句柄，用于 end 时关联
     */
    public NodeSpan beginNodeSpan(String nodeName, String placementId, String format, String businessExtrasJson) {
        // An id is allocated even before start; such a span is never tracked, so ending it by id
        // returns silently.
        long spanId = spanIdSeq.incrementAndGet();
        NodeSpan span = new NodeSpan(spanId, nodeName, clock.wallTimeMillis(), clock.uptimeMillis(), businessExtrasJson);
        if (!started) return span;
        lastBusinessTag = buildTag(nodeName, placementId);
        // 记录 span 为 inflight，供 ANR 快照回放
        inflightSpanById.put(spanId, span);
        // begin 事件也记录
        recordNodeEvent(nodeName + "_begin", placementId, format, businessExtrasJson);
        return span;
    }

    public long beginNodeSpanId(String nodeName, String placementId, String format, String businessExtrasJson) {
        return beginNodeSpan(nodeName, placementId, format, businessExtrasJson).id;
    }

    /**
     * end 事件：补充 cost_ms 与 terminal 后记录为 "_end" 事件。
     */
    public void endNodeSpanById(long spanId, String placementId, String format,
                                String result, String businessExtrasJson) {
        // Removing first means a second end for the same id finds nothing and records nothing.
        NodeSpan span = inflightSpanById.remove(spanId);
        if (span == null) return;
        endNodeSpan(span, placementId, format, result, businessExtrasJson);
    }

    public void endNodeSpan(NodeSpan span, String placementId, String format,
                            String result, String businessExtrasJson) {
        // The span is marked finished and removed even when not started, so it cannot linger as
        // in-flight.
        if (span == null) return;
        span.finished = true;
        inflightSpanById.remove(span.id);
        if (!started) return;
        lastBusinessTag = buildTag(span.nodeConst, placementId);
        // Clamped at 0; for example, begin at uptime 10000 and end at 10450 gives cost_ms 450 on a
        // "<node>_end" event.
        long costMs = Math.max(0L, clock.uptimeMillis() - span.startUptimeMs);
        try {
            // JSONObject.put replaces any cost_ms or terminal key the caller supplied.
            JSONObject extras = businessExtrasJson != null ? new JSONObject(businessExtrasJson) : new JSONObject();
            extras.put("cost_ms", costMs);
            extras.put("terminal", result);
            recordNodeEvent(span.nodeConst + "_end", placementId, format, extras.toString());
        } catch (Throwable t) {
        }
    }

    /**
     * 业务事件记录（默认 sampleNow = true）。
     */
    public void recordNodeEvent(String nodeName, String placementId, String format,
                                String businessExtrasJson) {
        recordNodeEvent(nodeName, placementId, format, businessExtrasJson, true);
    }

    /**
     * 手动触发一次采集。
     */
    public boolean requestCollect(boolean highPriority) {
        // Returns false before start; otherwise the result comes from the collector and the
        // request carries the latest business tag.
        if (!started) return false;
        return collector.requestCollect(highPriority, lastBusinessTag);
    }

    /**
     * With a 500 ms minimum interval and a build at uptime 1000, a call at 1300 returns the cached
     * string and a call at 1500 rebuilds; the method is not synchronized, so concurrent callers
     * may both rebuild.
     */
    public String getInstantContextJson() {
        // 即时上下文：只复用最近一条采样 + 最近探测，不额外触发采样
        // 防抖：最小间隔内复用上一次组装结果
        long now = clock.uptimeMillis();
        String cached = cachedInstantContextJson;
        long minIntervalMs = config.getDetailCollectMinIntervalMs();
        if (cached != null && (now - instantContextBuildUptimeMs) < minIntervalMs) {
            return cached;
        }

        // A failed build leaves "{}", which is cached like any other result.
        String json = "{}";
        try {
            json = buildInstantContextLocked();
        } catch (Throwable t) {
        }
        cachedInstantContextJson = json;
        instantContextBuildUptimeMs = now;
        if (TunUtils.enabled) {
            json.length();
        }
        return json;
    }

    public String getPerfStatsJson(int windowSeconds) {
        // Non-positive windows fall back to 60 seconds; before start the aggregator gets an empty
        // list and reports a sample count of 0.
        if (windowSeconds <= 0) windowSeconds = 60;
        List<ResourceSnapshot> snapshots = started ? history.snapshot(clock.uptimeMillis()).resources : Collections.<ResourceSnapshot>emptyList();
        return PerfStatsAggregator.build(snapshots, windowSeconds, config.getPeriodicSampleIntervalMs());
    }

    /**
     * Uses only the newest resource entry; with an empty history the output holds just ts_ms and
     * uptime_ms, with no probe or pool fields.
     */
    private String buildInstantContextLocked() {
        JSONObject out = new JSONObject();
        try {
            out.put("ts_ms", clock.wallTimeMillis());
            out.put("uptime_ms", clock.uptimeMillis());
            // 只取历史中最近一条采样，不触发新采样
            RollingHistory.Snapshot snap = history.snapshot(clock.uptimeMillis());
            if (!snap.resources.isEmpty()) {
                ResourceSnapshot last = snap.resources.get(snap.resources.size() - 1);
                if (last.cpu != null) out.put("cpu_percent", Math.round(last.cpu.percent * 10.0) / 10.0);
                if (last.threadCount >= 0) out.put("thread_count", last.threadCount);
                // Shifting by 20 converts bytes to MiB, for example 157286400 >> 20 = 150.
                if (last.javaHeap != null) out.put("heap_used_mb", (last.javaHeap.usedBytes >> 20));
                if (last.systemMemory != null) {
                    out.put("sys_avail_mb", (last.systemMemory.availBytes >> 20));
                    out.put("sys_low_memory", last.systemMemory.lowMemory);
                }
                out.put("sample_trigger_event", last.triggerEvent);
                out.put("sample_age_ms", Math.max(0L, clock.uptimeMillis() - last.sampleUptimeMs));

                // probe 附带为即时特征（无探测时 probe_age_ms 为 -1）
                out.put("probe_delay_ms", lastProbeDelayMs);
                out.put("probe_timeout", lastProbeTimeout);
                // Reports -1 while no probe sample has been recorded, telling that apart from a
                // fresh probe of age 0.
                out.put("probe_age_ms", lastProbeUptimeMs > 0 ? Math.max(0L, clock.uptimeMillis() - lastProbeUptimeMs) : -1L);

                // 线程池摘要：只拿最近一条 pool 快照里的核心指标
                JSONObject poolObj = new JSONObject();
                if (last.pools != null) {
                    for (PoolTaskMetric m : last.pools) {
                        if (m == null) continue;
                        String k = m.getName();
                        if (k == null) continue;
                        // Keys are prefixed with the pool name, so a pool named io yields
                        // io_backlog and, when known, io_oldest_wait_ms.
                        poolObj.put(k + "_backlog", m.getExecutableBacklog());
                        if (m.hasOldestWait()) {
                            poolObj.put(k + "_oldest_wait_ms", m.getOldestWaitMs());
                        }
                    }
                }
                out.put("pool_snapshot", poolObj);
            }
        } catch (Throwable t) {
        }
        return out.toString();
    }

    /**
     * Returns "{}" before start or when building fails; the snapshot reads the in-flight map's
     * live view of spans not yet ended.
     */
    public String buildAnrSnapshotJson() {
        if (!started) return "{}";
        clock.uptimeMillis();
        try {
            RollingHistory.Snapshot snap = history.snapshot(clock.uptimeMillis());
            String json = SnapshotBuilder.build(snap, config, inflightSpanById.values(), clock.wallTimeMillis(), clock.uptimeMillis(), callbackAggregate, sessionId);
            if (TunUtils.enabled) {
                clock.uptimeMillis();
                if (snap.resources != null && !snap.resources.isEmpty()) {
                    ResourceSnapshot last = snap.resources.get(snap.resources.size() - 1);
                    if (last.pools != null) {
                        last.pools.size();
                    }
                }
            }
            return json;
        } catch (Throwable t) {
            return "{}";
        }
    }

    // ===== 内部：常态采样 tick =====

    private void tickPeriodic() {
        // Both flags must be set, so stop or setActive(false) pauses periodic sampling without
        // cancelling the task.
        if (!started || !active) return;

        long now = clock.uptimeMillis();
        long t = lastPeriodicSampleUptimeMs.get();
        long periodicInterval = config.getPeriodicSampleIntervalMs();

        // 距上次常态采样已超过间隔时发起一次采集
        if (now - t >= periodicInterval && lastPeriodicSampleUptimeMs.compareAndSet(t, now)) {
            collector.requestCollect(false, "periodic", "periodic", false);
        }
        // 即使没触发新的 requestCollect，也要消费 pending 的采集结果
        collector.drainPending();
    }

    /**
     * Cooldown example: a burst at uptime 40000 blocks an event at 55000 (15000 < 30000), and an
     * event at 70000 starts a new burst.
     */
    private void maybeBurst() {
        // (1) 30s 冷却；按“0ms / +1s / +3s”做三次轻量采集
        long now = clock.uptimeMillis();
        if (now - lastBurstGroupUptimeMs < BURST_GROUP_COOLDOWN_MS) return;
        lastBurstGroupUptimeMs = now;

        // Captured once so all three collections carry the tag that triggered the burst, even if
        // later events change lastBusinessTag.
        final String tag = lastBusinessTag;
        try {
            collector.requestCollect(false, tag, "burst_0", true);
        } catch (Throwable t) {
        }
        try {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // A delayed collection is skipped if stop ran during the delay.
                    if (!started) return;
                    try {
                        collector.requestCollect(false, tag, "burst_1", true);
                    } catch (Throwable t) {
                    }
                }
            }, 1000L, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
        }
        try {
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    if (!started) return;
                    try {
                        collector.requestCollect(false, tag, "burst_2", true);
                    } catch (Throwable t) {
                    }
                }
            }, 3000L, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
        }
    }

    /**
     * Gives "load|p1" for node load and placement p1, "load" when the placement is null or empty,
     * and "unknown" in place of a null node name.
     */
    private static String buildTag(String nodeName, String placementId) {
        String dim1 = nodeName != null ? nodeName : "unknown";
        String dim2 = placementId;
        return dim1 + ((dim2 != null && dim2.length() > 0) ? ("|" + dim2) : "");
    }

    /**
     * Callback for a probe timeout; any exception it throws is swallowed by the probe listener.
     */
    public interface ProbeTimeoutListener {
        /**
         * 当主线程探测超时时回调。
         */
        void onProbeTimeout(long delayMs, String businessTag);
    }
}
