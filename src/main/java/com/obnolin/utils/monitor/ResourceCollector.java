/*
 * Rate-limits and serializes resource collection. requestCollect charges each request against one
 * of three per-minute budgets, records its trigger tags, marks work pending and, when allowed,
 * hands collect to collectExecutor. Under lock, pending folds any number of accepted requests into
 * one, runningSubmission keeps at most one collection in flight, and lastCollectWallMs spaces
 * non-expedited starts by the configured minimum interval. collect reads CPU from clock deltas,
 * heap from Runtime, system memory from ActivityManager, threads from /proc/self/status and pools
 * from PoolStateProvider, then passes one ResourceSnapshot to Listener.onResource. applyConfig
 * must supply an enabled config before any request is accepted.
 */
package com.obnolin.utils.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.TunUtils;

/**
 * 资源采集调度器——一次采集取 CPU / java heap / system mem / 线程数 / 业务池状态，
 * 结果交给 {@link Listener}。
 *
 * <h2>线程契约</h2>
 * <ul>
 *   <li>{@link #requestCollect} 可从任意线程调用：预算登记 + 置 pending + 条件满足时投 collectExecutor 即返回</li>
 *   <li>同一时刻最多只有一个采集任务在飞（{@code runningSubmission}）</li>
 *   <li>{@link #applyConfig} 只替换配置</li>
 * </ul>
 *
 * <h2>预算</h2>
 * <p>normal / abnormal / burst 各自按 60s 滑动窗口计数，达到对应的每分钟上限即拒绝本次请求。</p>
 */
public final class ResourceCollector {

    private static final String TAG = "MonitorKit";

    /** 采集来源 tag。 */
    private static final String TRIGGER_NORMAL = "normal";
    private static final String TRIGGER_STALL = "stall_detected";
    private static final String TRIGGER_RECOVER = "stall_recovered";
    private static final String TRIGGER_PERIODIC = "periodic";

    /**
     * Wall time drives the budgets and the interval check; uptime and process CPU time drive the
     * CPU percentage.
     */
    private final MonitorClock clock;
    private final Context appContext;
    private final ExecutorService collectExecutor;
    private final Listener listener;
    private final PoolStateProvider poolStateProvider;

    /**
     * Guards the budget deques, pending, runningSubmission, lastCollectWallMs and the CPU
     * baseline; the file reads and the system service call in collect run outside it.
     */
    private final Object lock = new Object();
    private MonitorConfig config;

    /** 各类预算最近 60s 内的受理时间戳（ms），受 lock 保护。 */
    private final ArrayDeque<Long> normalSamples = new ArrayDeque<>();
    private final ArrayDeque<Long> abnormalSamples = new ArrayDeque<>();
    private final ArrayDeque<Long> burstSamples = new ArrayDeque<>();

    /**
     * 合并语义状态：
     * <ul>
     *   <li>{@link #pending}：有已受理但尚未投递的采集请求；投递时置 false。</li>
     *   <li>{@link #runningSubmission}：当前已投递且 collect 未退出的任务身份；
     *       collect 成功或失败都会释放。</li>
     *   <li>{@link #lastCollectWallMs}：最近一次 collect 开始时的墙钟时间。</li>
     *   <li>{@link #pendingTrigger} 等诊断字段无锁直写。</li>
     * </ul>
     */
    private boolean pending = false;
    /**
     * Read when collect builds the snapshot, not when the request was accepted, so a snapshot
     * carries the tags of the most recent accepted request.
     */
    private volatile String pendingTrigger = TRIGGER_NORMAL;
    private volatile String pendingTriggerContext = "unknown";
    /**
     * Set just before execute and cleared in collect's finally; while it is non-null,
     * maybeSubmitLocked leaves requests pending.
     */
    private ResourceCollector runningSubmission;
    private long lastCollectWallMs = 0L;

    /** 跨采集 CPU 基线（开机时钟 / 进程 CPU 时间），受 lock 保护。 */
    private Long previousCpuUptimeMs;
    private Long previousCpuTimeMs;

    public ResourceCollector(MonitorClock clock,
                             Context appContext,
                             ExecutorService collectExecutor,
                             Listener listener,
                             PoolStateProvider poolStateProvider) {
        this.clock = clock;
        this.appContext = appContext.getApplicationContext();
        this.collectExecutor = collectExecutor;
        this.listener = listener;
        this.poolStateProvider = poolStateProvider;
    }

    /** 应用新配置：只替换配置引用。 */
    public void applyConfig(MonitorConfig config) {
        this.config = config;
    }

    public boolean requestCollect(boolean abnormal, String triggerEvent) {
        return requestCollect(abnormal, triggerEvent, TRIGGER_NORMAL, false);
    }

    /**
     * 请求一次采集。
     *
     * @param abnormal 异常点走独立 abnormal 预算；否则按 trigger 走 burst 或 normal 预算
     * @param triggerEvent 业务事件上下文，null 时记为 "unknown"
     * @param trigger 诊断来源 tag，以 "burst" 开头时走 burst 预算；null 时记为 normal
     * @param expedite true = 不受最小采集间隔限制
     * @return true = 本次请求被受理；false = 未启用或预算已满
     */
    public boolean requestCollect(boolean abnormal,
                                  String triggerEvent,
                                  String trigger,
                                  boolean expedite) {
        synchronized (lock) {
            MonitorConfig cfg = config;
            if (cfg == null || !cfg.isEnabled()) {
                return false;
            }
            long nowMs = clock.wallTimeMillis();
            // Expired timestamps are dropped before any size check. Example: normal limit 3,
            // samples at 1 000, 20 000 and 50 000, now 65 000: threshold 5 000 removes 1 000, size
            // 2 < 3, request accepted.
            trimBudgetLocked(nowMs);

            // abnormal takes precedence: abnormal true with a trigger starting "burst" charges
            // only the abnormal budget.
            boolean burst = trigger != null && trigger.startsWith("burst");
            if (abnormal) {
                if (abnormalSamples.size() >= config.getAbnormalCollectMaxPerMin()) {
                    if (TunUtils.enabled) {
                        abnormalSamples.size();
                        config.getAbnormalCollectMaxPerMin();
                    }
                    return false;
                }
                abnormalSamples.addLast(nowMs);
            } else if (burst) {
                // burst 独立预算，不吃 normal。
                if (burstSamples.size() >= config.getBurstCollectMaxPerMin()) {
                    if (TunUtils.enabled) {
                        burstSamples.size();
                        config.getBurstCollectMaxPerMin();
                    }
                    return false;
                }
                burstSamples.addLast(nowMs);
            } else {
                if (normalSamples.size() >= config.getNormalCollectMaxPerMin()) {
                    if (TunUtils.enabled) {
                        normalSamples.size();
                        config.getNormalCollectMaxPerMin();
                    }
                    return false;
                }
                normalSamples.addLast(nowMs);
            }

            // 先落 trigger 标记，再尝试投递
            pendingTriggerContext = triggerEvent == null ? "unknown" : triggerEvent;
            pendingTrigger = trigger == null ? TRIGGER_NORMAL : trigger;
            pending = true;
            maybeSubmitLocked(nowMs, abnormal, expedite);
            // True means a budget slot was used and work is pending, not that a collection
            // started; with one in flight or the interval unexpired the request only merges into
            // pending.
            return true;
        }
    }

    /**
     * <b>调试用</b>：返回 normal 预算当前保留的受理时间戳（单位 ms epoch）副本。
     * 线程安全，无样本返回空 list。
     */
    public List<Long> budgetSnapshotForDebug() {
        synchronized (lock) {
            return new ArrayList<>(normalSamples);
        }
    }

    /**
     * <b>调试用</b>：若有 pending 则尝试投递一次采集。
     * 仍受最小采集间隔与单任务在飞约束。
     */
    public void drainPending() {
        synchronized (lock) {
            if (!pending) return;
            long nowMs = clock.wallTimeMillis();
            // Always non-expedited, so a held request is submitted here only once
            // detailCollectMinIntervalMs has passed since the last collect start.
            maybeSubmitLocked(nowMs, false, false);
        }
    }

    /** 调试用：没有缓存最近一次 CPU 百分比，始终返回 null。 */
    public Double lastCpuPercent() {
        synchronized (lock) {
            return null;
        }
    }

    // —— collectExecutor 侧 ——
    private void collect(ResourceCollector self) {
        try {
            long nowMs = clock.wallTimeMillis();
            long nowUptime = clock.uptimeMillis();
            long procCpuMs = clock.processCpuTimeMillis();
            int cores = clock.availableProcessors();

            synchronized (lock) {
                // Recorded at the start, so the minimum interval is measured from one start to the
                // next, not from the previous collection's end.
                lastCollectWallMs = nowMs;
            }

            // Also advances the shared CPU baseline, so the next collection's percentage covers
            // the span since this one.
            ResourceSnapshot.CpuSample cpu = collectCpu(nowUptime, procCpuMs, cores);

            Runtime rt = Runtime.getRuntime();
            long usedHeap = rt.totalMemory() - rt.freeMemory();
            long maxHeap = rt.maxMemory();
            ResourceSnapshot.JavaHeapSample javaHeap = new ResourceSnapshot.JavaHeapSample(usedHeap, maxHeap);

            ResourceSnapshot.SystemMemorySample sys = readSystemMemory();

            int tc = readThreadCount();

            // 无 provider 时给空 list
            List<PoolTaskMetric> pools = poolStateProvider != null
                    ? poolStateProvider.snapshotPools()
                    : new ArrayList<PoolTaskMetric>(0);

            ResourceSnapshot snap = new ResourceSnapshot(
                    nowMs, nowUptime, pendingTrigger, pendingTriggerContext,
                    cpu, javaHeap, sys, tc, pools);

            // A listener exception also lands in the catch below, so it is logged when
            // TunUtils.enabled is set and not thrown to the executor.
            listener.onResource(snap);
        } catch (Throwable t) {
            if (TunUtils.enabled) Log.e(TAG, "collect failed | trigger=" + pendingTrigger
                    + " | ctx=" + pendingTriggerContext, t);
        } finally {
            // Runs after success or failure so later requests can submit again; nothing here
            // resubmits a pending request, which waits for the next requestCollect or
            // drainPending.
            synchronized (lock) {
                if (runningSubmission == self) {
                    runningSubmission = null;
                }
            }
        }
    }

    // —— 内部采集细节 ——

    private ResourceSnapshot.CpuSample collectCpu(long nowUptime, long procCpuMs, int cores) {
        synchronized (lock) {
            // The new readings become the baseline before the checks, so even a rejected interval
            // is the base for the next call.
            Long prevU = previousCpuUptimeMs;
            Long prevC = previousCpuTimeMs;
            previousCpuUptimeMs = nowUptime;
            previousCpuTimeMs = procCpuMs;
            if (prevU == null || prevC == null) {
                return null; // 首次无基线
            }
            long deltaUptime = nowUptime - prevU;
            long deltaCpu = procCpuMs - prevC;
            // A clock that did not advance, a CPU counter that went backwards or zero cores yields
            // null instead of dividing by zero or reporting a negative percentage.
            if (deltaUptime <= 0 || deltaCpu < 0 || cores <= 0) {
                return null;
            }
            // Example: 400 ms of process CPU over 1 000 ms uptime on 4 cores gives
            // 400*100.0/1000/4 = 10.0; the result is not clamped.
            double raw = deltaCpu * 100.0 / deltaUptime / cores;
            return new ResourceSnapshot.CpuSample(raw, prevU, nowUptime);
        }
    }

    /** 读 ActivityManager.MemoryInfo；拿不到返回 null。 */
    private ResourceSnapshot.SystemMemorySample readSystemMemory() {
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                return new ResourceSnapshot.SystemMemorySample(mi.totalMem, mi.availMem, mi.threshold, mi.lowMemory);
            }
        } catch (Throwable ignored) {
            // 失败时返回 null 由上层按缺失处理
        }
        return null;
    }

    /**
     * 读 <code>/proc/self/status</code> 的 Threads: 行。
     * -1 表示读失败或没有该行。
     */
    private static int readThreadCount() {
        int result = -1;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/self/status"), 512);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Threads:")) {
                    // "Threads:" is 8 characters, so "Threads:\t42" gives 42; a non-numeric value
                    // throws, is caught and leaves result at -1.
                    result = Integer.parseInt(line.substring(8).trim());
                    break;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    /** 把 60s 之外的样本全删。调用方需持有 lock。 */
    private void trimBudgetLocked(long nowMs) {
        // Only each head is checked, which relies on timestamps being appended in time order; a
        // sample exactly 60 000 ms old equals threshold and is kept.
        long threshold = nowMs - 60_000L;
        while (!normalSamples.isEmpty() && normalSamples.peekFirst() < threshold) {
            normalSamples.removeFirst();
        }
        while (!abnormalSamples.isEmpty() && abnormalSamples.peekFirst() < threshold) {
            abnormalSamples.removeFirst();
        }
        while (!burstSamples.isEmpty() && burstSamples.peekFirst() < threshold) {
            burstSamples.removeFirst();
        }
    }


    // 最多一个采集在飞；在飞时只保留 pending。非强制时还要满足最小采集间隔。
    private void maybeSubmitLocked(long nowMs, boolean abnormal, boolean forceImmediate) {
        // Returns with pending unchanged, so the request waits for a later call that finds the
        // collector idle.
        if (!pending || runningSubmission != null) return;
        if (forceImmediate) {
            pending = false;
            final ResourceCollector self = this;
            runningSubmission = self;
            collectExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    collect(self);
                }
            });
            return;
        }
        // Example: interval 5 000, last start 10 000, now 13 000: 3 000 < 5 000, nothing is
        // submitted and pending stays true.
        long collectIntervalMs = config.getDetailCollectMinIntervalMs();
        if (nowMs - lastCollectWallMs < collectIntervalMs) {
            return;
        }
        // Both updates happen under lock before execute, so a concurrent request already sees the
        // collection as in flight.
        pending = false;
        // final 以便 anonymous 捕获
        final ResourceCollector self = this;
        runningSubmission = self;
        collectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                collect(self);
            }
        });
    }

    /** 采集结果回调。 */
    public interface Listener {
        void onResource(ResourceSnapshot snap);
    }
}
