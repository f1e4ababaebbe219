// Stand-in for AnyThink SDK internals (not served by any registry here): parameters of one ad load.
package com.anythink.core.common.entity;

import com.anythink.core.mg.api.MgPreLoadAdRequest;

public class AdLoadParams {
    private final MgPreLoadAdRequest preLoadInfo;

    public AdLoadParams(MgPreLoadAdRequest preLoadInfo) {
        this.preLoadInfo = preLoadInfo;
    }

    public MgPreLoadAdRequest getPreLoadInfo() {
        return preLoadInfo;
    }
}
