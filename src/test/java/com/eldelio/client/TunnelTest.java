/*
 * Runs MainActivity, TunService and QuickSettingsTileService together under Robolectric to check
 * the tunnel's life cycle as seen through channel replies, the tile, TunService.tunnelState and
 * the Bridge counters. The shadows stand in for the parts of VpnService.Builder and of service
 * starting that the JVM cannot run. They also record the builder handed to establish, so its
 * per-app lists can be read back. Tests start a service command by taking the next started intent
 * from the application and passing it to a ServiceController, then poll with await until the phase
 * or tile settles.
 */
package com.eldelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.quicksettings.Tile;

import bridge.Bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.List;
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
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import unnamed.StopCause;
import unnamed.TunnelPhase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelTest.ShadowVpnBuilder.class)
public class TunnelTest {
    /**
     * A minimal tunnel config with one address and a default route; tests splice per-app fields
     * into it by replacing its closing brace.
     */
    private static final String CONFIG = "{\"address\":\"10.0.0.2\",\"routes\":[\"0.0.0.0/0\"]}";

    /**
     * The builder parses addresses with libcore's InetAddress.parseNumericAddress, which the JVM
     * lacks, and checks app packages with the package service Robolectric lacks; here it takes both
     * as they are and establishes no interface, keeping the builder.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        /**
         * Static so a test can read the last builder after the service is done with it; each
         * establish overwrites it.
         */
        static VpnService.Builder established;

        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            // Each builder method returns the real builder so the service's chained calls keep
            // working.
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return builder;
        }

        @Implementation
        protected void verifyApp(String packageName) {
        }

        @Implementation
        protected ParcelFileDescriptor establish() {
            // Tests read the allowed and disallowed app lists from this builder's mConfig through
            // reflection.
            established = builder;
            return null;
        }
    }

    /** The system refuses to start the service for a preference request, as for an app in the background. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowRefusingContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // Only preference requests are refused; every other start goes to Robolectric's normal
            // handling.
            if (TunService.ACTION_SET_PREFERENCES.equals(service.getAction())) {
                throw new IllegalStateException("Not allowed to start service " + service);
            }
            return super.startService(service);
        }
    }

    /** A channel result that keeps the success value or the error code in reply[0]. */
    private static MethodChannel.Result recorder(Object[] reply) {
        return new MethodChannel.Result() {
            public void success(Object result) {
                reply[0] = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = errorCode;
            }

            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        };
    }

    /** Waits for the service's worker and executors, running the main looper meanwhile. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 checks 10 ms apart, about 5 s, before the final assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
        // One more idle runs anything the settled work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the tunnel channel, runs the service command the call starts and waits until the attempt settles. */
    private static void callService(MainActivity activity, ServiceController<TunService> controller, String method, Object arguments) throws InterruptedException {
        activity.messenger.call(MainActivity.TUNNEL_CHANNEL, method, arguments, recorder(new Object[1]));
        // Takes the intent the call has just started and delivers it on the given controller with
        // start id 1.
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        // Either phase counts as settled, since a failed connect ends in STOPPED rather than
        // RUNNING.
        await(() -> TunService.tunnelState.phase == TunnelPhase.RUNNING || TunService.tunnelState.phase == TunnelPhase.STOPPED);
    }

    @Test
    public void channelConnectRunsTheTunnelAndTheTileStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile service is created and told to start listening, so its tile follows the tunnel
        // state from here on.
        QuickSettingsTileService tileService = Robolectric.buildService(QuickSettingsTileService.class).create().get();
        tileService.onStartListening();
        Tile tile = tileService.getQsTile();
        Object[] reply = new Object[1];
        assertTrue(activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "connect", Collections.singletonMap("config", CONFIG), recorder(reply)));
        // Robolectric's VpnService.prepare asks for the VPN permission: the reply waits for the user.
        assertEquals(null, reply[0]);
        ShadowActivity shadowActivity = shadowOf(activity);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Granting the prompt completes the reply with true, and the tile already shows Connecting
        // before any service command has run.
        assertEquals(true, reply[0]);
        assertEquals("Connecting", tile.getSubtitle());

        Intent connect = shadowOf(app).getNextStartedService();
        ServiceController<TunService> controller = Robolectric.buildService(TunService.class, connect).create().startCommand(0, 1);
        TunService service = controller.get();
        // A baseline from Bridge's static counter; the checks below compare counts relative to it.
        int syncs = Bridge.controlSyncCount();
        // Connecting should end with the tile at Connected and exactly one control sync.
        await(() -> "Connected".equals(tile.getSubtitle()) && Bridge.controlSyncCount() == syncs + 1);
        assertEquals("Connected", tile.getSubtitle());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertTrue(activity.messenger.sent.toString().contains("RUNNING"));

        // A burst of network changes gives one control sync after the debounce.
        ConnectivityManager.NetworkCallback watcher = shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        watcher.onAvailable(ShadowNetwork.newInstance(100));
        watcher.onAvailable(ShadowNetwork.newInstance(101));
        await(() -> Bridge.controlSyncCount() == syncs + 2);
        // No further sync in 700 ms shows that the two changes were merged into one, with none
        // following late.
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
        // The tile click starts a service intent, which is delivered here with start id 2; the
        // phase is STOPPING at once, even while the worker is held.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(TunnelPhase.STOPPING, TunService.tunnelState.phase);
        // The subtitle changes only after the main looper runs, so the looper is idled before
        // Disconnecting is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disconnecting", tile.getSubtitle());
        hold.countDown();
        // Releasing the latch lets the stop finish; the service then stops itself and the tile
        // goes back to Connect.
        await(() -> "Connect".equals(tile.getSubtitle()) && shadowOf(service).isStoppedBySelf());
        assertFalse(Bridge.isRunning());
        assertEquals("Connect", tile.getSubtitle());
    }

    @Test
    public void connectAppliesThePerAppModeOfTheConfig() throws Exception {
        String self = RuntimeEnvironment.getApplication().getPackageName();
        String apps = "[\"com.example.mail\",\"" + self + "\",\"com.example.maps\"]";
        // A null prepare result counts as permission already granted, so no prompt interrupts
        // callService.
        ShadowVpnService.setPrepareResult(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One controller serves all three connects and disconnects, so every command reaches the
        // same service instance.
        ServiceController<TunService> controller = Robolectric.buildService(TunService.class).create();

        callService(activity, controller, "connect", Collections.singletonMap("config", CONFIG.replace("}", ",\"android_per_app_mode\":\"whitelist\",\"android_allowed_packages\":" + apps + "}")));
        assertEquals(TunnelPhase.RUNNING, TunService.tunnelState.phase);
        Object vpnConfig = ReflectionHelpers.getField(ShadowVpnBuilder.established, "mConfig");
        // Of the three listed packages, the app's own is dropped and the other two stay in their
        // order.
        assertEquals(List.of("com.example.mail", "com.example.maps"), ReflectionHelpers.getField(vpnConfig, "allowedApplications"));
        callService(activity, controller, "disconnect", null);

        callService(activity, controller, "connect", Collections.singletonMap("config", CONFIG.replace("}", ",\"android_per_app_mode\":\"blacklist\",\"android_disallowed_packages\":" + apps + "}")));
        assertEquals(TunnelPhase.RUNNING, TunService.tunnelState.phase);
        vpnConfig = ReflectionHelpers.getField(ShadowVpnBuilder.established, "mConfig");
        // Blacklist mode drops the app's own package in the same way.
        assertEquals(List.of("com.example.mail", "com.example.maps"), ReflectionHelpers.getField(vpnConfig, "disallowedApplications"));
        callService(activity, controller, "disconnect", null);

        // A whitelist of the app alone is empty once the app's own package is dropped.
        callService(activity, controller, "connect", Collections.singletonMap("config", CONFIG.replace("}", ",\"android_per_app_mode\":\"whitelist\",\"android_allowed_packages\":[\"" + self + "\"]}")));
        // The connect fails: the state ends STOPPED with cause FAILED and the service's message
        // that whitelist mode needs at least one app.
        assertEquals(TunnelPhase.STOPPED, TunService.tunnelState.phase);
        assertEquals(StopCause.FAILED, TunService.tunnelState.cause);
        assertEquals("白名单模式至少需要一个应用", TunService.tunnelState.message);
    }

    /**
     * This test adds ShadowRefusingContext to the class's builder shadow.
     */
    @Test
    @Config(shadows = ShadowRefusingContext.class)
    public void refusedPreferenceRequestAnswersTheAppWithAnError() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[] reply = new Object[1];
        // No service is started by hand here; the refused start alone must produce the error
        // reply.
        activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "setPreferences", Collections.singletonMap("autoConnect", true), recorder(reply));
        await(() -> reply[0] != null);
        // The error code is the simple class name of the exception thrown by the refused start.
        assertEquals("IllegalStateException", reply[0]);
    }
}
