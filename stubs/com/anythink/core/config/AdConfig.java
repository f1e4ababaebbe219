// Stand-in for AnyThink SDK internals (not served by any registry here): per-placement ad settings.
package com.anythink.core.config;

public class AdConfig {
    private final String requestUrl;

    public AdConfig(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
