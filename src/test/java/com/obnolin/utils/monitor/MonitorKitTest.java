/*
 * Tests MonitorKit and the parts it is built from: the gate on starting, business events and node
 * spans in the ANR snapshot, collection bursts, the main-thread probe and the slow-callback
 * threshold. It also tests RollingHistory's capacity and PerfStatsAggregator's time window. The
 * kit is one object per process, so each kit test stops it first. ShadowSystemClock is advanced to
 * produce exact elapsed times such as span costs and probe delays.
 */
package com.obnolin.utils.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.eldelio.client.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MonitorKitTest {

    /** The kit is a process-wide singleton: stop() brings it back to the not-started state. */
    private static MonitorKit stoppedKit() {
        MonitorKit kit = MonitorKit.getInstance(RuntimeEnvironment.getApplication());
        kit.stop();
        return kit;
    }

    @Test
    public void callsBeforeStartReturnEarly() throws Exception {
        MonitorKit kit = stoppedKit();
        // Both calls are ignored before start, so neither an event nor a collection appears in the
        // checks below.
        kit.recordNodeEvent("load", "p1", "f", null, true);
        kit.beginNodeSpan("connect", "p1", "f", null);

        assertFalse(kit.requestCollect(true));
        assertEquals("{}", kit.buildAnrSnapshotJson());
        // With nothing collected, the stats for a 60 s window report zero samples.
        assertEquals(0, new JSONObject(kit.getPerfStatsJson(60)).getInt("sample_count"));
    }

    @Test
    public void appStartRecordsEventsSpanAndCollectsIntoSnapshot() throws Exception {
        MonitorKit kit = stoppedKit();
        // Past the 30 s burst cooldown and the collect interval left by any earlier test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // Setting up the activity is what starts the kit here.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(kit.isStarted());

        kit.recordNodeEvent("load", "p1", "banner", "{\"n\":1}", false);
        JSONObject snap = new JSONObject(kit.buildAnrSnapshotJson());
        assertEquals("load", snap.getJSONObject("business_event").getString("event_type"));
        // The fields of the JSON detail string, here "n":1, are merged into the business event.
        assertEquals(1, snap.getJSONObject("business_event").getInt("n"));

        // The begin event bursts collections on the collect thread (0 s and 1 s on); a periodic
        // request from an earlier test's tick may take the first one's place.
        NodeSpan span = kit.beginNodeSpan("connect", "p1", "banner", null);
        // A 5 s real-time deadline, since collections run on their own thread and the shadow clock
        // does not drive them.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (new JSONObject(kit.getPerfStatsJson(60)).getInt("sample_count") < 2
                && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        // The trigger joins the event type and the second argument, giving "connect_begin|p1".
        assertEquals("connect_begin|p1", new JSONObject(kit.getInstantContextJson()).getString("sample_trigger_event"));

        snap = new JSONObject(kit.buildAnrSnapshotJson());
        assertEquals("connect_begin", snap.getJSONObject("business_event").getString("event_type"));
        assertEquals("connect", snap.getJSONArray("inflight_spans").getJSONObject(0).getString("node"));

        // The clock moves exactly 450 ms between begin and end, which becomes the span's cost_ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(450));
        kit.endNodeSpan(span, "p1", "banner", "ok", null);
        snap = new JSONObject(kit.buildAnrSnapshotJson());
        JSONObject end = snap.getJSONObject("business_event");
        assertEquals("connect_end", end.getString("event_type"));
        assertEquals(450, end.getLong("cost_ms"));
        assertEquals("ok", end.getString("terminal"));
        // Ending the span removes it from inflight_spans.
        assertEquals(0, snap.getJSONArray("inflight_spans").length());

        // The app's start activates the main-thread probe: a round runs once the interval passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A non-negative age shows that at least one probe round has completed.
        assertTrue(new JSONObject(kit.getInstantContextJson()).getLong("probe_age_ms") >= 0);

        // After a config change the probe goes on: a 2.5 s main-thread stall in the next round
        // (3 s on) is measured.
        kit.applyConfig(new JSONObject());
        // The posted task advances the clock by 2.5 s when it runs at 3 s, so the probe message
        // waits behind it and measures exactly 2500.
        new Handler(Looper.getMainLooper()).postDelayed(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(2500)), 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2500, new JSONObject(kit.getInstantContextJson()).getLong("probe_delay_ms"));
    }

    @Test
    public void callbackSlowerThanTheThresholdGivenAtStartIsCountedSlow() throws Exception {
        MonitorKit kit = stoppedKit();
        // The threshold comes from the start config: 50 ms, which the 100 ms callback below
        // exceeds.
        kit.start(null, new JSONObject().put("slow_threshold_ms", 50));
        // Read before the callback, since earlier tests on the same kit may have left slow_count
        // above 0; optInt gives 0 when it is absent.
        int slow = new JSONObject(kit.buildAnrSnapshotJson()).getJSONObject("callback").optInt("slow_count");
        kit.measureCallback("cb", 0, () -> ShadowSystemClock.advanceBy(Duration.ofMillis(100)));
        assertEquals(slow + 1, new JSONObject(kit.buildAnrSnapshotJson()).getJSONObject("callback").getInt("slow_count"));
    }

    @Test
    public void probeRestartedInactiveRunsAgainOnActivation() {
        List<Long> delays = new ArrayList<>();
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        MainThreadProbe probe = new MainThreadProbe(new MonitorClock(), scheduler,
                (timedOut, sentUptimeMs, doneUptimeMs, delayMs) -> delays.add(delayMs));
        // Started active and then restarted inactive; after setActive(true), exactly one round
        // reports within 4 s of looper time.
        probe.start(new MonitorConfig(), true);
        probe.start(new MonitorConfig(), false);
        probe.setActive(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        scheduler.shutdownNow();
        assertEquals(1, delays.size());
    }

    /**
     * Builds a snapshot with trigger "t" plus the thread count. CPU is optional, and heap use is
     * given in MB and shifted into bytes out of a 256 MB maximum, so 128 gives 50 %. A negative
     * heapUsedMb leaves the heap sample out.
     */
    private static ResourceSnapshot sample(long timeMs, Double cpu, long heapUsedMb, int threads) {
        return new ResourceSnapshot(timeMs, 0L, "t" + threads, "ctx",
                cpu == null ? null : new ResourceSnapshot.CpuSample(cpu, 0L, 1L),
                heapUsedMb < 0 ? null : new ResourceSnapshot.JavaHeapSample(heapUsedMb << 20, 256L << 20),
                null, threads, Collections.<PoolTaskMetric>emptyList());
    }

    @Test
    public void rollingHistoryKeepsAtLeastSixteenAndEvictsOldest() {
        RollingHistory history = new RollingHistory(60_000L, 5);
        // Seventeen adds leave 16 kept, so t0 is overwritten first.
        for (int i = 0; i < 17; i++) history.addResource(sample(i, null, -1, i));
        List<ResourceSnapshot> kept = history.snapshot(0L).resources;
        // Taken before this add, kept still starts at t1, so a snapshot is not changed by later
        // adds; the 18th add overwrites t1 as well, bringing the count to 2.
        history.addResource(sample(17, null, -1, 17));

        assertEquals(16, kept.size());
        assertEquals("t1", kept.get(0).trigger);
        assertEquals(2L, history.snapshot(0L).overwrittenEventCount);
        assertEquals("t2", history.snapshot(0L).resources.get(0).trigger);
    }

    @Test
    public void perfStatsAggregatesOnlySamplesInsideTheWindow() throws Exception {
        long now = System.currentTimeMillis();
        List<ResourceSnapshot> snapshots = new ArrayList<>(Arrays.asList(
                sample(now - 2_000L, 42.3, 96, 40),
                sample(now - 1_000L, 43.5, 128, 50),
                sample(now - 120_000L, 99.0, 250, 999),
                sample(now, null, -1, -1)));

        JSONObject stats = new JSONObject(PerfStatsAggregator.build(snapshots, 60, 5000));
        // Only the two samples 1 to 2 s old count; the one 120 s old is outside the 60 s window,
        // and the newest, with no CPU or heap reading, does not count either.
        assertEquals(2, stats.getInt("sample_count"));
        JSONObject cpu = stats.getJSONObject("cpu");
        // (42.3 + 43.5) / 2 = 42.9; the 43.5 maximum is reported as 44, with its sample's time as
        // max_ts.
        assertEquals(42.9, cpu.getDouble("avg"), 0.0);
        assertEquals(44, cpu.getLong("max"));
        assertEquals(now - 1_000L, cpu.getLong("max_ts"));
        // 96 / 256 = 37.5 % and 128 / 256 = 50 %, which average to 43.75, reported as 43.8.
        assertEquals(43.8, stats.getJSONObject("memory").getDouble("avg_heap_usage_percent"), 0.0);
        assertEquals(50.0, stats.getJSONObject("memory").getDouble("max_heap_usage_percent"), 0.0);
        // Thread counts of 40 and 50 average to 45, with 50 as the maximum.
        assertEquals(45.0, stats.getJSONObject("threads").getDouble("avg"), 0.0);
        assertEquals(50, stats.getJSONObject("threads").getLong("max"));
    }
}
