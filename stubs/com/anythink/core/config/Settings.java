// Stand-in for AnyThink SDK internals (not served by any registry here): SDK-wide network settings.
package com.anythink.core.config;

public class Settings {
    private static final long DEFAULT_TCP_TIMEOUT_MILLIS = 5000L;

    private final long tcpTimeout;

    public Settings(long tcpTimeout) {
        this.tcpTimeout = tcpTimeout;
    }

    /** The configured timeout, or the default when it is not positive. */
    public long getTcpTimeout() {
        return defaultTcpTimeout(tcpTimeout);
    }

    public static long defaultTcpTimeout(long configured) {
        return configured > 0L ? configured : DEFAULT_TCP_TIMEOUT_MILLIS;
    }
}
