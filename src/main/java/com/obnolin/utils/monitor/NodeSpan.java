/*
 * Handle for one begin/end span: immutable id, node name, start times and begin-time extras, plus
 * a finished flag that endNodeSpan sets.
 */
package com.obnolin.utils.monitor;

/**
 * 一次“节点 span”的轻量句柄（begin/end 模式）。
 *
 * <p>用于在同步/异步业务流中插入自定义耗时段，并在结束时写入 cost_ms。
 */
public final class NodeSpan {
    /** 自增 id，用于关联 begin/end。 */
    public final long id;
    /** 节点名称。 */
    public final String nodeConst;
    /** 挂钟起始时间。 */
    public final long startWallMs;
    /** 单调起始时间（monitor clock uptime），用于计算 cost_ms。 */
    public final long startUptimeMs;
    /** begin 阶段业务参数（JSON 字符串，允许为空）。 */
    public final String startBizJson;
    /**
     * Volatile so isFinished on another thread sees the write from endNodeSpan; package-private so
     * only this package sets it.
     */
    volatile boolean finished = false;

    public NodeSpan(long id, String nodeConst, long startWallMs, long startUptimeMs, String startBizJson) {
        this.id = id;
        this.nodeConst = nodeConst;
        this.startWallMs = startWallMs;
        this.startUptimeMs = startUptimeMs;
        this.startBizJson = startBizJson;
    }

    public boolean isFinished() {
        return finished;
    }
}
