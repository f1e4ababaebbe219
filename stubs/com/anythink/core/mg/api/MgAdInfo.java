// Stand-in for AnyThink SDK internals (not served by any registry here): the Mg side's ad and its USD ecpm.
package com.anythink.core.mg.api;

public class MgAdInfo {
    private final double usdEcpm;

    public MgAdInfo(double usdEcpm) {
        this.usdEcpm = usdEcpm;
    }

    public double getUSDEcpm() {
        return usdEcpm;
    }

    public static boolean isMgAdInfoValid(MgAdInfo info) {
        return info != null && info.usdEcpm > 0.0;
    }
}
