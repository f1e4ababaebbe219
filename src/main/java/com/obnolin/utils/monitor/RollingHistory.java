/*
 * Keeps the latest business event, the latest probe event and a bounded FIFO of ResourceSnapshot
 * objects, and returns them together as a Snapshot. The event slots are volatile references
 * replaced on each non-null add. The resource queue is guarded by the instance monitor and drops
 * its oldest entry when full, counting each drop. snapshot copies the queue under that lock and
 * reads the events and drop count outside it.
 */
package com.obnolin.utils.monitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 内存里保留最后一次业务事件、最后一次探活事件和最近的资源快照。
 *
 * <p>容量策略：resource 侧 ArrayDeque 大小限制（超出丢最早并计数）。</p>
 *
 * <p>线程模型：{@link #addEvent} / {@link #addProbeEvent} 无锁直写两个 volatile 单槽；
 * {@link #addResource} / {@link #snapshot} 走锁保护 ArrayDeque，
 * {@link #snapshot} 返回 resources 的副本。</p>
 */
public final class RollingHistory {

    private final int resourceCapacity;

    /** 最后一次业务事件，直写 volatile。允许 null。 */
    private volatile MonitorEvent lastBusinessEvent;

    /** 最后一次探活事件，直写 volatile。允许 null。 */
    private volatile MonitorEvent lastProbeEvent;

    /** 受 this 锁保护。 */
    private final ArrayDeque<ResourceSnapshot> resources;

    /** 因容量已满被丢弃的 resource 累计数量。 */
    private volatile long overwrittenEventCount = 0L;

    /** ringWindowMs 未使用；容量不足 16 时按 16 处理。 */
    public RollingHistory(long ringWindowMs, int maxResources) {
        // Example: maxResources 5 gives capacity 16, while 100 gives 100.
        this.resourceCapacity = Math.max(16, maxResources);
        this.resources = new ArrayDeque<>(this.resourceCapacity);
    }

    /** 记录最后一次业务事件；null 忽略。 */
    public void addEvent(MonitorEvent event) {
        if (event == null) return;
        this.lastBusinessEvent = event;
    }

    /** 记录最后一次探活事件；null 忽略。 */
    public void addProbeEvent(MonitorEvent event) {
        if (event == null) return;
        this.lastProbeEvent = event;
    }

    /** resources 入队——满了丢最早的一份 */
    public synchronized void addResource(ResourceSnapshot rs) {
        if (rs == null) return;
        // Eviction runs before the add, so size never exceeds resourceCapacity; with capacity 16
        // the 17th add evicts the first entry and the count becomes 1.
        if (resources.size() >= resourceCapacity) {
            resources.pollFirst();
            overwrittenEventCount++;
        }
        resources.addLast(rs);
    }

    /** 因容量已满被丢弃的 resource 累计数量 */
    public synchronized long getOverwrittenEventCount() {
        return overwrittenEventCount;
    }

    /** 取一份当前副本，不清空内部状态。 */
    public Snapshot snapshot(long nowUptimeMs) {
        List<ResourceSnapshot> rsList;
        synchronized (this) {
            rsList = new ArrayList<>(resources);
        }
        // Events and drop count are read after the lock is released, so they can include adds made
        // after the copy; toUptimeMs is just the caller's nowUptimeMs.
        return new Snapshot(lastBusinessEvent, lastProbeEvent, rsList, nowUptimeMs, overwrittenEventCount);
    }

    /** 快照结果。 */
    public static final class Snapshot {
        public final MonitorEvent lastBusinessEvent;
        public final MonitorEvent lastProbeEvent;
        public final List<ResourceSnapshot> resources;
        public final long toUptimeMs;
        public final long overwrittenEventCount;

        public Snapshot(MonitorEvent lastBusinessEvent, MonitorEvent lastProbeEvent,
                        List<ResourceSnapshot> resources, long toUptimeMs, long overwrittenEventCount) {
            this.lastBusinessEvent = lastBusinessEvent;
            this.lastProbeEvent = lastProbeEvent;
            this.resources = resources;
            this.toUptimeMs = toUptimeMs;
            this.overwrittenEventCount = overwrittenEventCount;
        }
    }
}
