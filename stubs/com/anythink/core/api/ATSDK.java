// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): keeps the settings it is
// given and reports init success when a context, app id and app key are present, failure otherwise.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ATSDK {
    private static final Set<String> deniedDeviceInfo = Collections.synchronizedSet(new LinkedHashSet<>());
    private static volatile boolean networkLogDebug;
    private static volatile Context applicationContext;
    private static volatile String appId;
    private static volatile boolean started;

    private ATSDK() {
    }

    public static void deniedUploadDeviceInfo(String... keys) {
        deniedDeviceInfo.addAll(Arrays.asList(keys));
    }

    public static Set<String> getDeniedUploadDeviceInfo() {
        return deniedDeviceInfo;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return networkLogDebug;
    }

    public static void init(Context context, String appId, String appKey, Object networkConfig, ATSDKInitListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.onFail("context, app id and app key are required");
            }
            return;
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ATSDK.appId = appId;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static void start() {
        if (applicationContext == null) {
            throw new IllegalStateException("ATSDK.init has not succeeded");
        }
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static String getAppId() {
        return appId;
    }
}
