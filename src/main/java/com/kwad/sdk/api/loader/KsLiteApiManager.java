/*
 * Holds the KsLiteApi currently provided to ShellKsAdSDK, or null when there is none. The shell
 * reads it on every call, so a later setApi is picked up.
 */
package com.kwad.sdk.api.loader;

public final class KsLiteApiManager {
    private static volatile KsLiteApi sApi;

    private KsLiteApiManager() {
    }

    public static KsLiteApi getApi() {
        return sApi;
    }

    public static void setApi(KsLiteApi api) {
        sApi = api;
    }
}
