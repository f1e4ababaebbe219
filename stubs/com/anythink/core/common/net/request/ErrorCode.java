// Stand-in for AnyThink SDK internals (not served by any registry here): why a request was stopped.
package com.anythink.core.common.net.request;

public final class ErrorCode {
    private ErrorCode() {
    }

    public enum Type {
        CANCELED,
        TCP_TIMEOUT
    }
}
