// Stand-in for AnyThink SDK internals (not served by any registry here): reads a bid's USD ecpm, 0 for none.
package com.anythink.core.common.util;

import com.anythink.core.common.entity.BidResult;

public final class EcpmHelper {
    private EcpmHelper() {
    }

    public static double getUsdEcpm(BidResult bid) {
        return bid != null ? bid.getUsdEcpm() : 0.0;
    }
}
