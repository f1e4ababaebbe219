// Stand-in for the Kuaishou ad SDK's IKsAdSDK interface (not served by any registry); the members
// ShellKsAdSDK implements only.
package com.kwad.sdk.api.core;

import android.content.Context;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.proxy.IComponentProxy;

import java.util.Map;

import org.json.JSONObject;

public interface IKsAdSDK {
    void setApiVersion(String version);

    void setApiVersionCode(int versionCode);

    void setIsExternal(boolean isExternal);

    void setLaunchTime(long launchTime);

    void setInitStartTime(long initStartTime);

    void setAppTag(String appTag);

    int getSDKType();

    String getSDKVersion();

    int getSDKVersionCode();

    void init(Context context, SdkConfig sdkConfig);

    void start();

    void pauseCurrentPlayer();

    boolean isDebugLogEnable();

    void deleteCache();

    void resumeCurrentPlayer();

    void setAdxEnable(boolean adxEnable);

    String getAppId();

    String getAppName();

    KsLoadManager getAdManager();

    void re(Object error);

    void unInit();

    String getApiVersion();

    int getApiVersionCode();

    <T> T newInstance(Class<T> type);

    Object dM(String method, Object... args);

    <T extends IComponentProxy> T newComponentProxy(Class<?> componentClass, Object componentImpl);

    JSONObject getDeviceInfo();

    void setThemeMode(int i);

    void setLoadingLottieAnimation(boolean isHorizontalScreen, int rawResId);

    void setLoadingLottieAnimationColor(boolean isHorizontalScreen, int color);

    Context getContext();

    JSONObject getAppInfo();

    JSONObject getNetworkInfo();

    String getRD(String app);

    String getRM(String app);

    void sR(String updateType, Map<String, String> hostCodeMap, String dataMap);

    void addHp(Map<String, String> map);

    String getDid();

    void setPersonalRecommend(boolean enable);

    void setProgrammaticRecommend(boolean enable);

    @Deprecated
    void reportBatchEvent(int eventType, Map<String, Object> reportData);
}
