package com.eldelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Network;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.quicksettings.Tile;

import bridge.Bridge;

import com.obnolin.utils.monitor.MonitorKit;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import unnamed.RecoveryMode;
import unnamed.TileListener;
import unnamed.TunnelPhase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.ShadowVpnBuilder.class)
public class AppStartTest {
    private static final String CONFIG = "{\"address\":\"10.0.0.2\",\"prefix\":32,\"routes\":[\"0.0.0.0/0\"]}";

    /** The framework's establish needs the system VPN service; here it hands back a pipe end. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return ParcelFileDescriptor.createPipe()[0];
        }
    }

    private static void settle(TunService service) throws Exception {
        service.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartConnectsAndTileStopsTheTunnel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MonitorKit.getInstance(app).isStarted());
        List<String> states = new ArrayList<>();
        TunService.listeners.add(new TileListener((Function2) (state, attempt) -> states.add((String) state), (byte) 1));

        Object[] reply = new Object[1];
        assertTrue(activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "connect", Collections.singletonMap("config", CONFIG), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { }
        }));
        assertEquals(true, reply[0]);
        Intent connect = shadowOf(app).getNextStartedService();
        TunService service = Robolectric.buildService(TunService.class, connect).create().startCommand(0, 1).get();
        settle(service);
        assertEquals(TunnelPhase.RUNNING, TunService.tunnelState.phase);
        assertTrue(states.contains("RUNNING"));
        assertTrue(activity.messenger.sent.stream().anyMatch(s -> s.contains("RUNNING")));

        // a network switch schedules one debounced reset, however many callbacks come in
        int resets = Bridge.networkResetCount();
        service.reconnector.networkWatcher.onAvailable(ShadowNetwork.newInstance(1));
        service.reconnector.networkWatcher.onAvailable(ShadowNetwork.newInstance(2));
        service.reconnector.networkWatcher.onAvailable(ShadowNetwork.newInstance(3));
        Thread.sleep(900);
        assertEquals(resets + 1, Bridge.networkResetCount());

        QuickSettingsTileService tile = Robolectric.buildService(QuickSettingsTileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(TunnelPhase.STOPPING, TunService.tunnelState.phase);
        settle(service);
        assertEquals(TunnelPhase.STOPPED, TunService.tunnelState.phase);
        assertEquals("STOPPED", states.get(states.size() - 1));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertFalse(Bridge.isRunning());
        tile.onStopListening();
    }

    @Test
    public void tileShowsOpenAppAfterFailureAndConnectingWhileStarting() {
        QuickSettingsTileService tile = Robolectric.buildService(QuickSettingsTileService.class).create().get();
        synchronized (TunService.serviceState) {
            TunService.serviceState.state = TunnelPhase.STOPPED;
            TunService.serviceState.details = "core failed";
            TunService.serviceState.errorInfo = RecoveryMode.RECOVERY;
        }
        tile.refreshTile();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals("Open app", tile.getQsTile().getSubtitle());
        synchronized (TunService.serviceState) {
            TunService.serviceState.isStarting = true;
        }
        tile.refreshTile();
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        assertEquals("Connecting", tile.getQsTile().getSubtitle());
        synchronized (TunService.serviceState) {
            TunService.serviceState.isStarting = false;
            TunService.serviceState.details = "";
            TunService.serviceState.errorInfo = RecoveryMode.NONE;
        }
    }
}
