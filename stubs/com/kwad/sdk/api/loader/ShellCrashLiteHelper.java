// Stand-in for the Kuaishou ad SDK's ShellCrashLiteHelper (not served by any registry); called
// members only: keeps the attached config and logs stages and caught errors instead of reporting them.
package com.kwad.sdk.api.loader;

import android.util.Log;

import com.kwad.sdk.api.SdkConfig;

public final class ShellCrashLiteHelper {
    private static final String TAG = "ShellCrashLiteHelper";
    private static volatile SdkConfig sConfig;

    private ShellCrashLiteHelper() {
    }

    public static void attachSdkConfig(SdkConfig config) {
        sConfig = config;
    }

    public static void onStage(String stage, String message) {
        Log.d(TAG, stage + ": " + message);
    }

    public static void reportCaught(Throwable t) {
        Log.w(TAG, "caught", t);
    }
}
