/*
 * Lite api that ShellKsAdSDK routes to while no real SDK delegate is set: init notification,
 * device/app/network info, the RD/RM lookups and the sR/addHp reports.
 */
package com.kwad.sdk.api.loader;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface KsLiteApi {
    void onInit(Context context);

    JSONObject getDeviceInfo();

    JSONObject getAppInfo();

    JSONObject getNetworkInfo();

    String getRD(String app);

    String getRM(String app);

    void sR(String updateType, Map<String, String> hostCodeMap, String dataMap);

    void addHp(Map<String, String> map);
}
