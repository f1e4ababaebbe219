// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): what the SDK says about one filled ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String adsourceId;
    private final double ecpm;

    public ATAdInfo(String adsourceId, double ecpm) {
        this.adsourceId = adsourceId;
        this.ecpm = ecpm;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public double getEcpm() {
        return ecpm;
    }
}
