package com.eldelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.quicksettings.Tile;

import bridge.Bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;

import unnamed.TunnelPhase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelTest.ShadowVpnBuilder.class)
public class TunnelTest {
    private static final String CONFIG = "{\"address\":\"10.0.0.2\",\"routes\":[\"0.0.0.0/0\"]}";

    /**
     * The builder parses addresses with libcore's InetAddress.parseNumericAddress, which the JVM
     * lacks; here it takes them as they are and establishes no interface.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() {
            return null;
        }
    }

    /** Waits for the service's worker and executors, running the main looper meanwhile. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelConnectRunsTheTunnelAndTheTileStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuickSettingsTileService tileService = Robolectric.buildService(QuickSettingsTileService.class).create().get();
        tileService.onStartListening();
        Tile tile = tileService.getQsTile();
        Object[] reply = new Object[1];
        assertTrue(activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "connect", Collections.singletonMap("config", CONFIG), new MethodChannel.Result() {
            public void success(Object result) {
                reply[0] = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = errorCode;
            }

            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        }));
        // Robolectric's VpnService.prepare asks for the VPN permission: the reply waits for the user.
        assertEquals(null, reply[0]);
        ShadowActivity shadowActivity = shadowOf(activity);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(true, reply[0]);
        assertEquals("Connecting", tile.getSubtitle());

        Intent connect = shadowOf(app).getNextStartedService();
        ServiceController<TunService> controller = Robolectric.buildService(TunService.class, connect).create().startCommand(0, 1);
        TunService service = controller.get();
        int syncs = Bridge.controlSyncCount();
        await(() -> TunService.tunnelState.phase == TunnelPhase.RUNNING && Bridge.controlSyncCount() == syncs + 1);
        assertEquals("Connected", tile.getSubtitle());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertTrue(activity.messenger.sent.toString().contains("RUNNING"));

        // A burst of network changes gives one control sync after the debounce.
        ConnectivityManager.NetworkCallback watcher = shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        watcher.onAvailable(ShadowNetwork.newInstance(100));
        watcher.onAvailable(ShadowNetwork.newInstance(101));
        await(() -> Bridge.controlSyncCount() == syncs + 2);
        Thread.sleep(700);
        assertEquals(syncs + 2, Bridge.controlSyncCount());

        // Second click on the tile: hold the worker so STOPPING shows before the stop runs.
        CountDownLatch hold = new CountDownLatch(1);
        service.worker.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        tileService.onClick();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(TunnelPhase.STOPPING, TunService.tunnelState.phase);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disconnecting", tile.getSubtitle());
        hold.countDown();
        await(() -> TunService.tunnelState.phase == TunnelPhase.STOPPED && shadowOf(service).isStoppedBySelf());
        assertFalse(Bridge.isRunning());
        assertEquals("Connect", tile.getSubtitle());
    }
}
