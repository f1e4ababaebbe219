/*
 * Immutable value object holding one aggregated reading of a worker pool: capacity and concurrency
 * figures, lifetime reject and fallback counters, backlog sizes, wait and run duration statistics,
 * and the longest running task. ResourceCollector.collect gets a list of these from
 * PoolStateProvider.snapshotPools and places it in ResourceSnapshot.pools. All fields are set once
 * in the constructor and exposed only through getters, so a built metric never changes. The only
 * normalization applied is that a null worker id becomes an empty string.
 */
package com.obnolin.utils.monitor;

/**
 * 线程池聚合指标。
 *
 * <p>**全部是聚合值**：不含单任务栈、类名列表。时长字段统一毫秒。</p>
 *
 * <p>字段分组：</p>
 * <ul>
 *   <li>身份：{@link #name}</li>
 *   <li>容量 / 并发：{@link #coreSize} / {@link #maxSize} / {@link #activeCount} / {@link #poolSize} / {@link #queueLength} / {@link #queueCapacity}</li>
 *   <li>累计计数：{@link #lifetimeRejectCount} / {@link #lifetimeFallbackCount}</li>
 *   <li>backlog：{@link #executableBacklog} / {@link #maxExecutableBacklog} / {@link #expiredBacklog}</li>
 *   <li>等待 / 执行统计：
 *       {@link #maxWaitDurationMs} / {@link #totalWaitDurationMs} / {@link #waitSampleCount}
 *       {@link #maxRunDurationMs} / {@link #totalRunDurationMs} / {@link #runSampleCount}
 *       {@link #oldestWaitMs} / {@link #hasOldestWait}</li>
 *   <li>最长单任务跑耗：{@link #longestRunningMs} / {@link #longestRunningWorkerId} / {@link #hasLongestRunning}</li>
 * </ul>
 */
public final class PoolTaskMetric {

    /**
     * Stored as given, unlike longestRunningWorkerId, so getName can return null.
     */
    private final String name;

    // 容量 / 并发快照
    private final int coreSize;
    private final int maxSize;
    private final int activeCount;
    private final int poolSize;
    private final int queueLength;
    private final int queueCapacity;

    // 累计计数
    private final long lifetimeRejectCount;
    private final long lifetimeFallbackCount;

    // backlog
    private final long executableBacklog;
    private final long maxExecutableBacklog;
    private final long expiredBacklog;

    // 等待 / 执行统计
    private final long maxWaitDurationMs;
    private final long totalWaitDurationMs;
    private final long waitSampleCount;
    private final long maxRunDurationMs;
    private final long totalRunDurationMs;
    private final long runSampleCount;
    /**
     * Stored exactly as passed, whatever hasOldestWait says; the constructor does not tie the
     * value and the flag together.
     */
    private final long oldestWaitMs;
    private final boolean hasOldestWait;

    // 最长单任务跑耗
    private final long longestRunningMs;
    /**
     * Likewise independent of longestRunningMs and longestRunningWorkerId; none of the three is
     * adjusted based on the others.
     */
    private final boolean hasLongestRunning;
    private final String longestRunningWorkerId;

    /**
     * Takes 23 positional arguments with long runs of same-typed int and long parameters, so
     * swapping two neighbours such as totalWaitDurationMs and waitSampleCount still compiles and
     * callers must follow the declaration order exactly. No value is range-checked, so an
     * activeCount above poolSize or a queueLength above queueCapacity is kept as given.
     */
    public PoolTaskMetric(String name,
                          int coreSize,
                          int maxSize,
                          int activeCount,
                          int poolSize,
                          int queueLength,
                          int queueCapacity,
                          long lifetimeRejectCount,
                          long lifetimeFallbackCount,
                          long executableBacklog,
                          long maxExecutableBacklog,
                          long expiredBacklog,
                          long maxWaitDurationMs,
                          long totalWaitDurationMs,
                          long waitSampleCount,
                          long maxRunDurationMs,
                          long totalRunDurationMs,
                          long runSampleCount,
                          long oldestWaitMs,
                          boolean hasOldestWait,
                          long longestRunningMs,
                          boolean hasLongestRunning,
                          String longestRunningWorkerId) {
        this.name = name;
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.activeCount = activeCount;
        this.poolSize = poolSize;
        this.queueLength = queueLength;
        this.queueCapacity = queueCapacity;
        this.lifetimeRejectCount = lifetimeRejectCount;
        this.lifetimeFallbackCount = lifetimeFallbackCount;
        this.executableBacklog = executableBacklog;
        this.maxExecutableBacklog = maxExecutableBacklog;
        this.expiredBacklog = expiredBacklog;
        this.maxWaitDurationMs = maxWaitDurationMs;
        this.totalWaitDurationMs = totalWaitDurationMs;
        this.waitSampleCount = waitSampleCount;
        this.maxRunDurationMs = maxRunDurationMs;
        this.totalRunDurationMs = totalRunDurationMs;
        this.runSampleCount = runSampleCount;
        this.oldestWaitMs = oldestWaitMs;
        this.hasOldestWait = hasOldestWait;
        this.longestRunningMs = longestRunningMs;
        this.hasLongestRunning = hasLongestRunning;
        // Null becomes an empty string, so getLongestRunningWorkerId never returns null, even when
        // hasLongestRunning is false.
        this.longestRunningWorkerId = longestRunningWorkerId == null ? "" : longestRunningWorkerId;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getCoreSize() {
        return coreSize;
    }

    public long getExecutableBacklog() {
        return executableBacklog;
    }

    public long getExpiredBacklog() {
        return expiredBacklog;
    }

    /**
     * Returns the counter exactly as supplied; this class never increments it, so a newer count
     * requires building a new metric.
     */
    public long getLifetimeFallbackCount() {
        return lifetimeFallbackCount;
    }

    public long getLifetimeRejectCount() {
        return lifetimeRejectCount;
    }

    public long getLongestRunningMs() {
        return longestRunningMs;
    }

    /**
     * Never null because of the constructor's normalization.
     */
    public String getLongestRunningWorkerId() {
        return longestRunningWorkerId;
    }

    public long getMaxExecutableBacklog() {
        return maxExecutableBacklog;
    }

    public long getMaxRunDurationMs() {
        return maxRunDurationMs;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public long getMaxWaitDurationMs() {
        return maxWaitDurationMs;
    }

    public String getName() {
        return name;
    }

    public long getOldestWaitMs() {
        return oldestWaitMs;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getQueueCapacity() {
        return queueCapacity;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public long getRunSampleCount() {
        return runSampleCount;
    }

    public long getTotalRunDurationMs() {
        return totalRunDurationMs;
    }

    public long getTotalWaitDurationMs() {
        return totalWaitDurationMs;
    }

    public long getWaitSampleCount() {
        return waitSampleCount;
    }

    /**
     * Uses a has-prefix instead of the get naming used by the other accessors; returns the flag
     * exactly as passed in.
     */
    public boolean hasLongestRunning() {
        return hasLongestRunning;
    }

    public boolean hasOldestWait() {
        return hasOldestWait;
    }
}
