/*
 * Immutable record of one resource collection built by ResourceCollector.collect: capture times on
 * the wall and uptime clocks, trigger tags, nested CPU, Java heap and system memory samples, the
 * thread count and pool metrics. The nested classes are plain final-field holders. CPU and system
 * memory may be null when they cannot be measured, and RollingHistory keeps a bounded queue of
 * these snapshots.
 */
package com.obnolin.utils.monitor;

import java.util.List;

/**
 * 系统资源快照。
 *
 * <p>**契约**：所有字段都是"采集结果"，null 表示该指标不可用（如首次 CPU、
 * ActivityManager 异常）。**不持 Context**，**不持业务对象引用**，纯数据。</p>
 *
 * <table border="1">
 *   <tr><th>字段</th><th>类型 / 单位</th><th>语义</th><th>可选值</th></tr>
 *   <tr><td>{@link #sampleTimeMs}</td>
 *       <td>long / ms epoch</td>
 *       <td><b>这份快照何时采集</b>（墙钟）</td>
 *       <td>—</td></tr>
 *   <tr><td>{@link #sampleUptimeMs}</td>
 *       <td>long / ms</td>
 *       <td><b>这份快照何时采集</b>（开机时钟）</td>
 *       <td>—</td></tr>
 *   <tr><td>{@link #trigger}</td>
 *       <td>String</td>
 *       <td><b>为什么采集</b></td>
 *       <td>normal、periodic、stall_detected、stall_recovered 等</td></tr>
 *   <tr><td>{@link #triggerEvent}</td>
 *       <td>String</td>
 *       <td><b>采集契机的业务上下文</b></td>
 *       <td>自由字符串</td></tr>
 *   <tr><td>{@link #cpu}</td>
 *       <td>{@link CpuSample}</td>
 *       <td>CPU 使用率：首次为 null</td>
 *       <td>percent 按核数归一</td></tr>
 *   <tr><td>{@link #javaHeap}</td>
 *       <td>{@link JavaHeapSample}</td>
 *       <td>Java 堆内存：<code>Runtime.totalMemory() - Runtime.freeMemory()</code></td>
 *       <td>—</td></tr>
 *   <tr><td>{@link #systemMemory}</td>
 *       <td>{@link SystemMemorySample}</td>
 *       <td>系统内存快照（ActivityManager.MemoryInfo 镜像）</td>
 *       <td>拿不到则整个 sample 为 null</td></tr>
 *   <tr><td>{@link #threadCount}</td>
 *       <td>int</td>
 *       <td>进程线程数</td>
 *       <td>-1 表示 {@code /proc/self/status} 读取失败</td></tr>
 *   <tr><td>{@link #pools}</td>
 *       <td>List&lt;{@link PoolTaskMetric}&gt;</td>
 *       <td>业务池的状态（见 {@link PoolTaskMetric}）</td>
 *       <td>可为空 list</td></tr>
 * </table>
 */
public final class ResourceSnapshot {

    /** 这份快照何时采集——墙钟 ms epoch。 */
    public final long sampleTimeMs;

    /** 采集时的开机时钟 ms。 */
    public final long sampleUptimeMs;

    /** 这份采集为什么触发。 */
    public final String trigger;

    /** 本轮采集的业务上下文。 */
    public final String triggerEvent;

    /**
     * Null on the first collection and whenever ResourceCollector.collectCpu rejects the measured
     * interval.
     */
    public final CpuSample cpu;

    /**
     * ResourceCollector.collect always fills this from Runtime.
     */
    public final JavaHeapSample javaHeap;

    /**
     * Null when ActivityManager is unavailable or getMemoryInfo throws.
     */
    public final SystemMemorySample systemMemory;

    /** 进程线程数。{@code -1} 表示 {@code /proc/self/status} 读取失败。 */
    public final int threadCount;

    /** 业务池的状态快照。 */
    public final List<PoolTaskMetric> pools;

    /**
     * Stores the pools list reference without copying it, so changes made to that list after
     * construction show through this field; every other field is an immutable value.
     */
    public ResourceSnapshot(long sampleTimeMs,
                            long sampleUptimeMs,
                            String trigger,
                            String triggerEvent,
                            CpuSample cpu,
                            JavaHeapSample javaHeap,
                            SystemMemorySample systemMemory,
                            int threadCount,
                            List<PoolTaskMetric> pools) {
        this.sampleTimeMs = sampleTimeMs;
        this.sampleUptimeMs = sampleUptimeMs;
        this.trigger = trigger;
        this.triggerEvent = triggerEvent;
        this.cpu = cpu;
        this.javaHeap = javaHeap;
        this.systemMemory = systemMemory;
        this.threadCount = threadCount;
        this.pools = pools;
    }

    /**
     * CPU 使用率采样。
     *
     * <p>计算式：
     * <pre>
     * deltaProcCpu = procCpuTimeNow - procCpuTimePrev  (ms)
     * deltaUptime  = uptimeNow      - uptimePrev        (ms)
     * cpuPercent   = deltaProcCpu * 100.0 / deltaUptime / availableProcessors
     * </pre>
     *
     * <p><b>首次采集</b>：无上次基线，ResourceSnapshot.cpu 为 null。</p>
     *
     * <p><b>边界</b>：{@code deltaUptime <= 0}、{@code deltaProcCpu < 0} 或核数 {@code <= 0} 时不产出样本。</p>
     */
    public static final class CpuSample {

        /** 相对所有核的进程 CPU 使用率。 */
        public final double percent;

        /** 计算区间开机时钟起点。 */
        public final long intervalStartUptimeMs;

        /** 计算区间开机时钟终点。 */
        public final long intervalEndUptimeMs;

        /**
         * Start is the previous uptime baseline and end the current uptime, so end minus start is
         * the divisor used, e.g. 5 000 to 6 000 gives 1 000 ms.
         */
        public CpuSample(double percent, long intervalStartUptimeMs, long intervalEndUptimeMs) {
            // Stored as computed, not clamped: on 4 cores, 2 000 ms of CPU over 1 000 ms gives
            // 50.0, and all four cores fully busy give 100.0.
            this.percent = percent;
            this.intervalStartUptimeMs = intervalStartUptimeMs;
            this.intervalEndUptimeMs = intervalEndUptimeMs;
        }
    }

    /**
     * Java 堆内存快照。
     *
     * <p>取自 {@link Runtime}：</p>
     * <ul>
     *   <li>{@link #usedBytes}：{@code Runtime.totalMemory() - Runtime.freeMemory()}</li>
     *   <li>{@link #maxBytes}：{@code Runtime.maxMemory()}</li>
     * </ul>
     */
    public static final class JavaHeapSample {

        /** 当前实际占用字节 = totalMemory - freeMemory。 */
        public final long usedBytes;

        /** JVM 堆上限字节 = maxMemory。 */
        public final long maxBytes;

        /**
         * Neither value is checked; usedBytes/maxBytes, e.g. 64 MB of 256 MB = 25%, compares
         * current use with the limit the heap may grow to.
         */
        public JavaHeapSample(long usedBytes, long maxBytes) {
            this.usedBytes = usedBytes;
            this.maxBytes = maxBytes;
        }
    }

    /**
     * 系统内存快照（镜像 {@link android.app.ActivityManager.MemoryInfo}）。
     *
     * <p>采集失败时该 sample 整个为 null，下游按缺失处理。</p>
     *
     * <p><b>字段</b>：</p>
     * <ul>
     *   <li>{@link #totalBytes}：设备总内存</li>
     *   <li>{@link #availBytes}：系统认知的可用内存</li>
     *   <li>{@link #thresholdBytes}：系统判定低内存的阈值</li>
     *   <li>{@link #lowMemory}：true = 系统处于低内存状态</li>
     * </ul>
     */
    public static final class SystemMemorySample {

        /**
         * Raw byte counts copied by ResourceCollector.readSystemMemory from MemoryInfo.totalMem,
         * availMem and threshold.
         */
        public final long totalBytes;
        public final long availBytes;
        public final long thresholdBytes;

        /** 系统判定当前是否在低内存状态。 */
        public final boolean lowMemory;

        /**
         * The argument order is total, available, threshold; the three longs can be swapped
         * without a compile error.
         */
        public SystemMemorySample(long totalBytes, long availBytes, long thresholdBytes, boolean lowMemory) {
            this.totalBytes = totalBytes;
            this.availBytes = availBytes;
            this.thresholdBytes = thresholdBytes;
            this.lowMemory = lowMemory;
        }
    }
}
