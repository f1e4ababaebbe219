/*
 * Filters resource snapshots to those sampled within the last windowSeconds of wall-clock time,
 * then computes the average and maximum of CPU percent, heap usage percent and thread count, each
 * maximum with its sample time. Each metric counts only snapshots that carry it, and a metric with
 * no samples in the window produces an empty object.
 */
package com.obnolin.utils.monitor;

import java.util.List;

import org.json.JSONObject;

import unnamed.StringFormat;

/**
 * 将环形缓冲快照聚合为瘦版 perf 摘要 JSON。
 */
public final class PerfStatsAggregator {
	
	private PerfStatsAggregator() {}
	
	/**
	 * @param snapshots 当前进程内 ring 中的 resource 快照
	 * @param windowSeconds 需要聚合的最近 N 秒窗口
	 * @param sampleIntervalMs 采样间隔，原样写入结果
	 */
	public static String build(List<ResourceSnapshot> snapshots, int windowSeconds, int sampleIntervalMs) {
		JSONObject root = new JSONObject();
		try {
			root.put("window_seconds", windowSeconds);
			root.put("sample_interval_ms", sampleIntervalMs);
			// A 60 second window skips samples whose wall time is more than 60000 ms before now.
			long minWall = System.currentTimeMillis() - (long) windowSeconds * 1000L;
			
			int cpuN = 0;
			int heapN = 0;
			int thrN = 0;
			double cpuSum = 0;
			// 已取整（向上）的 CPU 最大值，后续样本与之比较
			long cpuMax = 0;
			long cpuMaxTs = 0;
			double heapSum = 0;
			double heapMax = 0;
			long heapMaxTs = 0;
			long thrSum = 0;
			long thrMax = 0;
			long thrMaxTs = 0;
			
			if (snapshots != null) {
				for (ResourceSnapshot s : snapshots) {
					if (s == null || s.sampleTimeMs < minWall) continue;
					if (s.cpu != null) {
						cpuN++;
						cpuSum += s.cpu.percent;
						// The raw value is compared with the already-rounded maximum: 42.3 sets
						// 43, a later 42.8 leaves it, and 43.5 raises it to 44.
						if (s.cpu.percent > cpuMax) {
							cpuMax = (long) Math.ceil(s.cpu.percent);
							cpuMaxTs = s.sampleTimeMs;
						}
					}
					// Snapshots without a positive heap maximum are skipped so the ratio never
					// divides by zero; 96 MB used of 256 MB gives 37.5.
					if (s.javaHeap != null && s.javaHeap.maxBytes > 0) {
						heapN++;
						double r = (double) s.javaHeap.usedBytes / (double) s.javaHeap.maxBytes * 100.0;
						heapSum += r;
						if (r > heapMax) {
							heapMax = r;
							heapMaxTs = s.sampleTimeMs;
						}
					}
					if (s.threadCount >= 0) {
						thrN++;
						thrSum += s.threadCount;
						if (s.threadCount > thrMax) {
							thrMax = s.threadCount;
							thrMaxTs = s.sampleTimeMs;
						}
					}
				}
			}
			
			// The largest per-metric count, not the number of snapshots in the window.
			root.put("sample_count", Math.max(cpuN, Math.max(heapN, thrN)));
			
			JSONObject cpu = new JSONObject();
			if (cpuN > 0) {
				cpu.put("avg", round1(cpuSum / cpuN));
				cpu.put("max", cpuMax);
				cpu.put("max_ts", cpuMaxTs);
			}
			root.put("cpu", cpu);
			
			JSONObject mem = new JSONObject();
			if (heapN > 0) {
				mem.put("avg_heap_usage_percent", round1(heapSum / heapN));
				mem.put("max_heap_usage_percent", round1(heapMax));
				mem.put("max_ts", heapMaxTs);
			}
			root.put("memory", mem);
			
			JSONObject thr = new JSONObject();
			if (thrN > 0) {
				thr.put("avg", round1(thrSum * 1.0 / thrN));
				thr.put("max", thrMax);
				thr.put("max_ts", thrMaxTs);
			}
			root.put("threads", thr);
			
		} catch (Throwable t) {
			// Any failure yields a minimal object carrying only the window and a zero sample
			// count.
			return StringFormat.concat("{\"window_seconds\":", windowSeconds, ",\"sample_count\":0}");
		}
		return root.toString();
	}
	
	/**
	 * Rounds to one decimal place, for example 37.46 becomes 374.6, then 375, then 37.5.
	 */
	private static double round1(double v) {
		return Math.round(v * 10.0) / 10.0;
	}
}
