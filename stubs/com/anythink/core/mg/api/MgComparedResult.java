// Stand-in for AnyThink SDK internals (not served by any registry here): outcome of comparing a bid with the
// Mg ad; the Mg ad wins when it is valid and its ecpm is strictly higher than the bid's.
package com.anythink.core.mg.api;

import com.anythink.core.common.entity.BidResult;
import com.anythink.core.common.util.EcpmHelper;

public class MgComparedResult {
    private final BidResult bidResult;
    private final MgAdInfo mgAdInfo;
    private final long latency;
    private final boolean callbackValid;
    private final boolean mgWin;

    private MgComparedResult(BidResult bidResult, MgAdInfo mgAdInfo, long latency, boolean callbackValid) {
        this.bidResult = bidResult;
        this.mgAdInfo = mgAdInfo;
        this.latency = latency;
        this.callbackValid = callbackValid;
        this.mgWin = MgAdInfo.isMgAdInfoValid(mgAdInfo)
                && mgAdInfo.getUSDEcpm() > EcpmHelper.getUsdEcpm(bidResult);
    }

    public static MgComparedResult create() {
        return new MgComparedResult(null, null, 0L, false);
    }

    public static MgComparedResult create(BidResult bidResult, MgAdInfo mgAdInfo, long latency, boolean callbackValid) {
        return new MgComparedResult(bidResult, mgAdInfo, latency, callbackValid);
    }

    public BidResult getBidResult() {
        return bidResult;
    }

    public MgAdInfo getMgAdInfo() {
        return mgAdInfo;
    }

    public long getLatency() {
        return latency;
    }

    public boolean isCallbackValid() {
        return callbackValid;
    }

    public boolean isMgWin() {
        return mgWin;
    }
}
