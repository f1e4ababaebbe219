/*
 * Implements IKsAdSDK as a forwarding shell around a volatile delegate installed by setRealSdk.
 * Most methods pass straight through when the delegate is present; otherwise they do nothing,
 * return constants or values cached by the setters, or route to the KsLiteApi that
 * KsLiteApiManager currently provides. The setters always cache before forwarding, so values set
 * before a delegate exists can later be replayed with forwardCachedStateTo. init never reaches the
 * delegate: it keeps the application context and config and notifies ShellCrashLiteHelper and the
 * lite api.
 */
package com.kwad.sdk.api.loader;

import android.content.Context;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsLoadManagerDefault;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.core.IKsAdSDK;
import com.kwad.sdk.api.proxy.IComponentProxy;

import java.util.Map;

import org.json.JSONObject;

public class ShellKsAdSDK implements IKsAdSDK {
	private static final String TAG = "ShellKsAdSDK";
	/**
	 * Cached even while a delegate is set, so forwardCachedStateTo can replay them; getApiVersion
	 * and getApiVersionCode read these only when no delegate is present.
	 */
	private String mApiVersion;
	private int mApiVersionCode;
	private Context mContext;
	private SdkConfig mConfig;
	private boolean mIsExternal = false;
	private long mLaunchTime;
	private long mInitStartTime;
	private String mAppTag;
	/**
	 * Volatile so a delegate published by setRealSdk on one thread is seen by calls on others;
	 * each method reads it once into a local so the null check and the call use the same instance.
	 */
	private volatile IKsAdSDK mRealSdk;

	@Override
	public void setApiVersion(String version) {
		// Caching comes first, so the value survives even if no delegate exists yet.
		mApiVersion = version;
		IKsAdSDK real = real();
		if (real != null) real.setApiVersion(version);
	}

	@Override
	public void setApiVersionCode(int versionCode) {
		mApiVersionCode = versionCode;
		IKsAdSDK real = real();
		if (real != null) real.setApiVersionCode(versionCode);
	}

	@Override
	public void setIsExternal(boolean isExternal) {
		mIsExternal = isExternal;
		IKsAdSDK real = real();
		if (real != null) real.setIsExternal(isExternal);
	}

	@Override
	public void setLaunchTime(long launchTime) {
		mLaunchTime = launchTime;
		IKsAdSDK real = real();
		if (real != null) real.setLaunchTime(launchTime);
	}

	@Override
	public void setInitStartTime(long initStartTime) {
		mInitStartTime = initStartTime;
		IKsAdSDK real = real();
		if (real != null) real.setInitStartTime(initStartTime);
	}

	@Override
	public void setAppTag(String appTag) {
		mAppTag = appTag;
		IKsAdSDK real = real();
		if (real != null) real.setAppTag(appTag);
	}

	@Override
	public int getSDKType() {
		// Constant 1 whether or not a delegate is set.
		return 1;
	}

	@Override
	public String getSDKVersion() {
		IKsAdSDK real = real();
		return real != null ? real.getSDKVersion() : "1.0.0";
	}

	@Override
	public int getSDKVersionCode() {
		IKsAdSDK real = real();
		return real != null ? real.getSDKVersionCode() : 100;
	}

	@Override
	public void init(Context context, SdkConfig sdkConfig) {
		// getApplicationContext avoids keeping a shorter-lived context such as an Activity; a null
		// context leaves mContext null, which also skips the lite api onInit below.
		mContext = context != null ? context.getApplicationContext() : null;
		mConfig = sdkConfig;
		ShellCrashLiteHelper.attachSdkConfig(sdkConfig);
		ShellCrashLiteHelper.onStage("SHELL_SDK_INIT", "shell sdk init");
		KsLiteApi api = liteApi();
		if (api != null && mContext != null) api.onInit(mContext);
	}

	@Override
	public void start() {
		IKsAdSDK real = real();
		if (real != null) real.start();
	}

	@Override
	public void pauseCurrentPlayer() {
		IKsAdSDK real = real();
		if (real != null) real.pauseCurrentPlayer();
	}

	@Override
	public boolean isDebugLogEnable() {
		IKsAdSDK real = real();
		return real != null && real.isDebugLogEnable();
	}

	@Override
	public void deleteCache() {
		IKsAdSDK real = real();
		if (real != null) real.deleteCache();
	}

	@Override
	public void resumeCurrentPlayer() {
		IKsAdSDK real = real();
		if (real != null) real.resumeCurrentPlayer();
	}

	@Override
	public void setAdxEnable(boolean adxEnable) {
		IKsAdSDK real = real();
		if (real != null) real.setAdxEnable(adxEnable);
	}

	@Override
	public String getAppId() {
		IKsAdSDK real = real();
		if (real != null) return real.getAppId();
		// Without a delegate, answers from the config given to init, or an empty string if init
		// has not run or got a null config.
		return mConfig != null ? mConfig.appId : "";
	}

	@Override
	public String getAppName() {
		IKsAdSDK real = real();
		if (real != null) return real.getAppName();
		return mConfig != null ? mConfig.appName : "";
	}

	@Override
	public KsLoadManager getAdManager() {
		IKsAdSDK real = real();
		if (real != null) return real.getAdManager();
		// A new KsLoadManagerDefault is built on each call while no delegate is set.
		return new KsLoadManagerDefault();
	}

	@Override
	public void re(Object error) {
		IKsAdSDK real = real();
		if (real != null) {
			real.re(error);
			return;
		}
		// Without a delegate only Throwable errors are reported through ShellCrashLiteHelper; any
		// other object is dropped.
		if (error instanceof Throwable) {
			ShellCrashLiteHelper.reportCaught((Throwable) error);
		}
	}

	@Override
	public void unInit() {
		IKsAdSDK real = real();
		if (real != null) real.unInit();
	}

	@Override
	public String getApiVersion() {
		IKsAdSDK real = real();
		return real != null ? real.getApiVersion() : mApiVersion;
	}

	@Override
	public int getApiVersionCode() {
		IKsAdSDK real = real();
		return real != null ? real.getApiVersionCode() : mApiVersionCode;
	}

	@Override
	public <T> T newInstance(Class<T> type) {
		IKsAdSDK real = real();
		// Returns null while no delegate is set, so callers must handle null.
		return real != null ? real.newInstance(type) : null;
	}

	@Override
	public Object dM(String method, Object... args) {
		IKsAdSDK real = real();
		if (real != null) return real.dM(method, args);
		if ("reportDynamicUpdate".equals(method) && args != null && args.length > 0) {
			Object arg = args[0];
		}
		return null;
	}

	@Override
	public <T extends IComponentProxy> T newComponentProxy(Class<?> componentClass, Object componentImpl) {
		IKsAdSDK real = real();
		return real != null ? real.newComponentProxy(componentClass, componentImpl) : null;
	}

	@Override
	public JSONObject getDeviceInfo() {
		IKsAdSDK real = real();
		// Lookup order is delegate, then lite api, then an empty JSONObject when neither exists;
		// getAppInfo and getNetworkInfo follow the same order.
		if (real != null) return real.getDeviceInfo();
		KsLiteApi api = liteApi();
		return api != null ? api.getDeviceInfo() : new JSONObject();
	}

	@Override
	public void setThemeMode(int themeMode) {
		IKsAdSDK real = real();
		if (real != null) real.setThemeMode(themeMode);
	}

	@Override
	public void setLoadingLottieAnimation(boolean isHorizontalScreen, int rawResId) {
		IKsAdSDK real = real();
		if (real != null) real.setLoadingLottieAnimation(isHorizontalScreen, rawResId);
	}

	@Override
	public void setLoadingLottieAnimationColor(boolean isHorizontalScreen, int color) {
		IKsAdSDK real = real();
		if (real != null) real.setLoadingLottieAnimationColor(isHorizontalScreen, color);
	}

	@Override
	public Context getContext() {
		IKsAdSDK real = real();
		return real != null ? real.getContext() : mContext;
	}

	@Override
	public JSONObject getAppInfo() {
		IKsAdSDK real = real();
		if (real != null) return real.getAppInfo();
		KsLiteApi api = liteApi();
		return api != null ? api.getAppInfo() : new JSONObject();
	}

	@Override
	public JSONObject getNetworkInfo() {
		IKsAdSDK real = real();
		if (real != null) return real.getNetworkInfo();
		KsLiteApi api = liteApi();
		return api != null ? api.getNetworkInfo() : new JSONObject();
	}

	@Override
	public String getRD(String app) {
		IKsAdSDK real = real();
		if (real != null) return real.getRD(app);
		KsLiteApi api = liteApi();
		// With neither delegate nor lite api the input comes back unchanged, e.g. getRD("x")
		// returns "x".
		return api != null ? api.getRD(app) : app;
	}

	@Override
	public String getRM(String app) {
		IKsAdSDK real = real();
		if (real != null) return real.getRM(app);
		KsLiteApi api = liteApi();
		return api != null ? api.getRM(app) : app;
	}

	@Override
	public void sR(String updateType, Map<String, String> hostCodeMap, String dataMap) {
		IKsAdSDK real = real();
		if (real != null) {
			// The delegate takes precedence and the early return keeps the lite api from also
			// receiving the same call.
			real.sR(updateType, hostCodeMap, dataMap);
			return;
		}
		KsLiteApi api = liteApi();
		if (api != null) api.sR(updateType, hostCodeMap, dataMap);
	}

	@Override
	public void addHp(Map<String, String> map) {
		IKsAdSDK real = real();
		if (real != null) {
			real.addHp(map);
			return;
		}
		KsLiteApi api = liteApi();
		if (api != null) api.addHp(map);
	}

	@Override
	public String getDid() {
		IKsAdSDK real = real();
		if (real != null) return real.getDid();
		// Without a delegate there is no lite api route here; the result is null.
		return null;
	}

	@Override
	public void setPersonalRecommend(boolean enable) {
		IKsAdSDK real = real();
		if (real != null) real.setPersonalRecommend(enable);
	}

	@Override
	public void setProgrammaticRecommend(boolean enable) {
		IKsAdSDK real = real();
		if (real != null) real.setProgrammaticRecommend(enable);
	}

	@Deprecated
	@Override
	public void reportBatchEvent(int eventType, Map<String, Object> reportData) {
		IKsAdSDK real = real();
		if (real != null) real.reportBatchEvent(eventType, reportData);
	}

	/**
	 * Only publishes the delegate; it does not replay cached setter values. Passing null returns
	 * the shell to its delegate-less behaviour.
	 */
	public void setRealSdk(IKsAdSDK sdk) {
		mRealSdk = sdk;
	}

	private IKsAdSDK real() {
		return mRealSdk;
	}

	private KsLiteApi liteApi() {
		// Fetched from KsLiteApiManager on every call rather than cached, so a later change there
		// is picked up.
		return KsLiteApiManager.getApi();
	}


	/**
	 * Replays cached setter values onto the given instance. Null string fields are skipped so an
	 * unset version or tag is not pushed, while primitive fields are always sent, with their
	 * defaults if never set. Example: after only setApiVersionCode(7), the target gets
	 * apiVersionCode 7, isExternal false, launch and init times 0, and no setApiVersion or
	 * setAppTag call.
	 */
	public void forwardCachedStateTo(IKsAdSDK real) {
		if (real == null) {
			return;
		}
		if (mApiVersion != null) real.setApiVersion(mApiVersion);
		real.setApiVersionCode(mApiVersionCode);
		real.setIsExternal(mIsExternal);
		real.setLaunchTime(mLaunchTime);
		real.setInitStartTime(mInitStartTime);
		if (mAppTag != null) real.setAppTag(mAppTag);
	}
}
