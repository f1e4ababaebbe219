/*
 * Drives the app from a script of channel calls, one call at a time. run parses each entry and
 * sends it through the activity's messenger, then hands over to host. host loops over the main
 * looper, the VPN prompt, started service intents and the app's executors until the reply is in
 * and a round passes with nothing to do. The TunService controller and its start id are kept in
 * fields, so a service started by one call keeps running across later calls until it stops itself.
 */
package com.eldelio.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The start command (README.md), no test: runs MainActivity as Robolectric creates it, makes the
 * calls given in -Dcalls ("CHANNEL METHOD [JSON object]", split by ";", CHANNEL tunnel or update),
 * prints each reply and then what the app sent to the Dart side. It plays the host: it grants the
 * VPN permission prompt, runs the TunService intents the app started, and waits for the app's
 * threads, with TunnelTest's VpnService.Builder shadow in place of the system's tun device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelTest.ShadowVpnBuilder.class)
public class RunApp {
    private MainActivity activity;
    /**
     * Null while no TunService runs; the first started intent creates one, and later intents go to
     * that same instance.
     */
    private ServiceController<TunService> service;
    /**
     * Incremented for each delivered command, so each startCommand gets a new id.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A missing property gives an empty string, and its single empty entry is then skipped by
        // the length check.
        for (String line : System.getProperty("calls", "").split(";")) {
            // A limit of 3 keeps the JSON object, spaces and all, as one trailing part; "tunnel
            // connect {\"a\": 1}" splits into tunnel, connect and the whole object.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            Map<String, Object> arguments = null;
            if (parts.length > 2) {
                JSONObject json = new JSONObject(parts[2]);
                arguments = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // JSON null becomes Java null rather than JSONObject.NULL, so handlers see a
                    // plain null value.
                    arguments.put(key, json.isNull(key) ? null : json.get(key));
                }
            }
            String[] reply = new String[1];
            boolean served = activity.messenger.call("com.eldelio.client/" + parts[0], parts[1], arguments, new MethodChannel.Result() {
                public void success(Object result) {
                    reply[0] = "success " + result;
                }

                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply[0] = "error " + errorCode + ": " + errorMessage;
                }

                public void notImplemented() {
                    reply[0] = "notImplemented";
                }
            });
            // A false return from call means no handler took the channel name, which is reported
            // in place of a reply.
            if (!served) {
                reply[0] = "no channel " + parts[0];
            }
            host(reply);
            // A reply that is still null once host stops waiting prints as "no reply".
            System.out.println(parts[0] + " " + parts[1] + " -> " + (reply[0] == null ? "no reply" : reply[0]));
        }
        for (String sent : activity.messenger.sent) {
            System.out.println("sent: " + sent);
        }
    }

    /** Does the host's part until the reply is in and the app is idle (5 s at most). */
    private void host(String[] reply) throws Exception {
        Application app = activity.getApplication();
        ShadowActivity shadowActivity = shadowOf(activity);
        // 500 rounds with a 10 ms sleep each bound the wait at roughly 5 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = false;
            ShadowActivity.IntentForResult prompt = shadowActivity.getNextStartedActivityForResult();
            if (prompt != null) {
                // A null prepare result makes later VpnService.prepare calls report the permission
                // as granted, so the prompt is answered only once.
                ShadowVpnService.setPrepareResult(null);
                shadowActivity.receiveResult(prompt.intent, Activity.RESULT_OK, null);
                acted = true;
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; acted = true) {
                // The first intent builds and creates the service; later intents reuse the
                // controller with the new intent.
                service = service == null ? Robolectric.buildService(TunService.class, intent).create() : service.withIntent(intent);
                service.startCommand(0, ++startId);
            }
            List<ExecutorService> threads = service == null ? List.of(activity.channelExecutor)
                    : List.of(activity.channelExecutor, service.get().worker, service.get().networkExecutor, service.get().syncScheduler);
            for (ExecutorService thread : threads) {
                // Submits an empty task behind any earlier work and waits for it to complete,
                // idling the main looper meanwhile so tasks waiting on the main thread are not
                // stuck.
                for (Future<?> done = thread.submit(() -> { }); !done.isDone(); Thread.sleep(1)) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // A service that stopped itself is destroyed and dropped, so the next start intent
            // creates a fresh one.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
                acted = true;
            }
            // Returns only on a quiet round: nothing was acted on, a reply exists and the main
            // looper is idle; otherwise another round runs.
            if (!acted && reply[0] != null && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
