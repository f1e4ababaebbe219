// Stand-in for AnyThink SDK internals (not served by any registry here): what one ad request carries.
package com.anythink.core.common.entity;

public class AdRequestContext {
    private final AdLoadParams loadParams;

    public AdRequestContext(AdLoadParams loadParams) {
        this.loadParams = loadParams;
    }

    public AdLoadParams getLoadParams() {
        return loadParams;
    }
}
