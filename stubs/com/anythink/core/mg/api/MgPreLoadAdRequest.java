// Stand-in for AnyThink SDK internals (not served by any registry here): an Mg preload request and its settings.
package com.anythink.core.mg.api;

public class MgPreLoadAdRequest {
    private final boolean enableCpEcpm;
    private final long cpEcpmTimeout;
    private final MgPreLoadCallbackRegister preLoadCallbackRegister;
    private volatile MgComparedResult mgComparedResult;

    public MgPreLoadAdRequest(boolean enableCpEcpm, long cpEcpmTimeout, MgPreLoadCallbackRegister preLoadCallbackRegister) {
        this.enableCpEcpm = enableCpEcpm;
        this.cpEcpmTimeout = cpEcpmTimeout;
        this.preLoadCallbackRegister = preLoadCallbackRegister;
    }

    public boolean isEnableCpEcpm() {
        return enableCpEcpm;
    }

    public long getCpEcpmTimeout() {
        return cpEcpmTimeout;
    }

    public MgPreLoadCallbackRegister getPreLoadCallbackRegister() {
        return preLoadCallbackRegister;
    }

    public void setMgComparedResult(MgComparedResult result) {
        mgComparedResult = result;
    }

    public MgComparedResult getMgComparedResult() {
        return mgComparedResult;
    }
}
