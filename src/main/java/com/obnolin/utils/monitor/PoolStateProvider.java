/*
 * Source of per-pool task metrics that MonitorKit passes to the resource collector in start.
 */
package com.obnolin.utils.monitor;

import java.util.List;

/**
 * 提供线程池任务指标快照。
 */
public interface PoolStateProvider {
    List<PoolTaskMetric> snapshotPools();
}
