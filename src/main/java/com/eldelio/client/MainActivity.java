/*
 * The launcher activity. Its Flutter side talks to it over method channels on its messenger: the
 * tunnel channel (connect, disconnect, status, setPreferences, and the app's other calls) served by
 * onTunnelCall, and the update channel. The tunnel's state changes go back to Flutter through a
 * listener in TunService.listeners. A connect first asks for the VPN permission when the system
 * requires it.
 */
package com.eldelio.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;

import io.flutter.plugin.common.LocalMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import com.obnolin.utils.monitor.MonitorKit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

import unnamed.ActivityLambda;
import unnamed.AppEntry;

import unnamed.AnrMonitor;
import unnamed.ChannelReply;
import unnamed.DrawableThumbnailer;
import unnamed.FlutterChannelHost;
import unnamed.LambdaTask;
import unnamed.ProgressSink;
import unnamed.ResultHolder;
import unnamed.StackConfig;
import unnamed.StateCallback;
import unnamed.SystemAppCheck;
import unnamed.TileListener;
import unnamed.TunnelStatus;
import unnamed.TunUtils;
import unnamed.UpdateChannelHandler;

public class MainActivity extends Activity {
    public static final String TUNNEL_CHANNEL = "com.eldelio.client/tunnel";
    /** Request code of the VPN permission prompt. */
    public static final int requestCode = 0x5650;
    /** Number of activities that have registered their channels so far. */
    public static int initState;
    /** Default byte budget for the icons of one app list. */
    static final int ICON_BUDGET = 1 << 20;

    public final AtomicBoolean destroyed = new AtomicBoolean();
    /** The engine's messenger the channels run on. */
    public final LocalMessenger messenger = new LocalMessenger();
    public final FlutterChannelHost channelHost = new FlutterChannelHost(this);
    /** Runs channel calls that must not block the main thread. */
    public final ExecutorService channelExecutor = Executors.newSingleThreadExecutor();
    public final TileListener stateListener = new TileListener(new StateCallback(channelHost, (byte) 1), (byte) 1);
    /** The one rewarded-video host: a new showRewardVideo replaces its active session. */
    public final unnamed.RewardVideoHost rewardVideoHost = new unnamed.RewardVideoHost(this, (adResult, placementId) -> {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("result", adResult);
        resultMap.put("placementId", placementId);
        channelHost.channel.invokeMethod("rewardVideoResult", resultMap);
        return kotlin.Unit.INSTANCE;
    }, () -> getWindow().getDecorView().isShown(), () -> kotlin.Unit.INSTANCE);
    private String pendingConfig;
    private ChannelReply pendingConnect;
    /** Serves the update channel; its callbacks run each time the screen starts. */
    public UpdateChannelHandler updateHandler;

    /**
     * Reply strings come encoded from the service; they are handed on as they are (the encoding is
     * the app's own and is not undone here).
     */
    public static Object decodeReply(Object encoded) {
        return encoded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelHost.ensureChannel();
        channelHost.channel.setMethodCallHandler(this::onTunnelCall);
        TunService.listeners.add(stateListener);
        registerUpdateChannel();
        startParts();
        initState++;
    }

    /** Registers the update channel (unnamed.UpdateChannelHandler) on the messenger. */
    private void registerUpdateChannel() {
        updateHandler = new UpdateChannelHandler(this, messenger, new ProgressSink(this, (byte) 1));
    }

    /** Starts the app's other parts: the performance monitor (probing while the app runs) and the ANR monitor. */
    private void startParts() {
        try {
            MonitorKit.getInstance(this).start(Collections::emptyList, new JSONObject());
            MonitorKit.getInstance(this).setActive(true);
        } catch (Throwable ignored) {
        }
        try {
            AnrMonitor.init(new AnrMonitor(), new StackConfig(this, null, true));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The screen is visible again: a loaded rewarded video that waited for it is shown, and the
     * update channel's registered callbacks run, so a finished update is retired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rewardVideoHost.onVisible();
        for (Function0 callback : updateHandler.callbacks) {
            callback.invoke();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed.set(true);
        TunService.listeners.remove(stateListener);
        messenger.setMethodCallHandler(TUNNEL_CHANNEL, null);
        updateHandler.channel.setMethodCallHandler(null);
        updateHandler.updater.stopped = true;
        channelExecutor.shutdown();
        super.onDestroy();
    }

    /** Serves the tunnel channel: one case of the switch per method name. */
    public void onTunnelCall(MethodCall call, MethodChannel.Result result) {
        ChannelReply reply = new ChannelReply(result);
        try {
            switch (call.method) {
                case "connect":
                    connect((String) call.argument("config"), reply);
                    return;
                case "disconnect":
                    TunService.disconnect(this);
                    reply.success(null);
                    return;
                case "status":
                    reply.success(statusMap(TunUtils.getServiceStatus()));
                    return;
                case "setPreferences": {
                    Map preferences = (Map) call.arguments;
                    channelExecutor.execute(() -> new LambdaTask(preferences, this, reply, (byte) 0).invoke());
                    return;
                }
                case "showRewardVideo": {
                    // Starts a rewarded video for the placement; its single result goes to Flutter as "rewardVideoResult".
                    unnamed.AdSdkInitializer.INSTANCE.initialize(this);
                    rewardVideoHost.start((String) call.argument("placementId"));
                    reply.success(true);
                    return;
                }
                case "getInstalledApps": {
                    // Maps of the installed apps (ResultHolder mode 0); icons draw from one byte budget.
                    Number iconBudget = call.argument("iconBudget");
                    channelExecutor.execute(() -> {
                        try (DrawableThumbnailer thumbnailer = new DrawableThumbnailer()) {
                            reply.success(installedApps(iconBudget == null ? ICON_BUDGET : iconBudget.intValue(), thumbnailer));
                        } catch (Throwable error) {
                            replyError(reply, error);
                        }
                    });
                    return;
                }
                default:
                    reply.notImplemented();
            }
        } catch (Throwable error) {
            replyError(reply, error);
        }
    }

    final List<Object> installedApps(int iconBudget, DrawableThumbnailer thumbnailer) {
        PackageManager packageManager = getPackageManager();
        Ref.IntRef budget = new Ref.IntRef();
        budget.element = iconBudget;
        ResultHolder toMap = new ResultHolder(budget, new ActivityLambda(packageManager, thumbnailer, (byte) 0), new SystemAppCheck(), (byte) 0);
        List<Object> apps = new ArrayList<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            apps.add(toMap.invoke(new AppEntry(info.packageName, String.valueOf(info.applicationInfo.loadLabel(packageManager)), info)));
        }
        return apps;
    }

    static Map<String, Object> statusMap(TunnelStatus status) {
        Map<String, Object> map = new HashMap<>();
        map.put("state", status.state.name());
        map.put("message", status.message);
        map.put("recovery", status.mode.name());
        return map;
    }

    /** Connects with the core config, asking for the VPN permission first when needed. */
    final void connect(String config, ChannelReply reply) {
        getSharedPreferences("tunnel", MODE_PRIVATE).edit().putString("config", config).apply();
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            pendingConfig = config;
            pendingConnect = reply;
            startActivityForResult(permission, requestCode);
            return;
        }
        TunService.connect(this, config);
        reply.success(true);
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);
        if (request != requestCode || pendingConnect == null) {
            return;
        }
        ChannelReply reply = pendingConnect;
        pendingConnect = null;
        boolean granted = resultCode == RESULT_OK;
        if (granted) {
            TunService.connect(this, pendingConfig);
        }
        reply.success(granted);
    }

    public final void replyError(ChannelReply reply, Throwable error) {
        reply.error(error.getClass().getSimpleName(), error.getMessage(), null);
    }
}
