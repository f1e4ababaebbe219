// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): which loaded ad to show.
package com.anythink.core.api;

public class ATShowConfig {
    private final ATAdInfo adInfo;

    private ATShowConfig(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public static class Builder {
        private ATAdInfo adInfo;

        public Builder adInfo(ATAdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig(adInfo);
        }
    }
}
