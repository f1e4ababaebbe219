// Stand-in for AnyThink SDK internals (not served by any registry here): a bid and its price in USD ecpm.
package com.anythink.core.common.entity;

public class BidResult {
    private final double usdEcpm;

    public BidResult(double usdEcpm) {
        this.usdEcpm = usdEcpm;
    }

    public double getUsdEcpm() {
        return usdEcpm;
    }
}
