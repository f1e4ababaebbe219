/*
 * A snapshot of the service status: phase, message, and whether recovery needs the app.
 */
package unnamed;

public final class TunnelStatus {
    public final TunnelPhase state;
    public final String message;
    public final RecoveryMode mode;

    public TunnelStatus(TunnelPhase state, String message, RecoveryMode mode) {
        this.state = state;
        this.message = message;
        this.mode = mode;
    }
}
