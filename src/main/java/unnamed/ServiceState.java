/*
 * The status TunService publishes for the tile and the app, guarded by its own lock: isStarting is
 * set when a start was requested and not yet taken up by the service.
 */
package unnamed;

public final class ServiceState {
    public boolean isStarting;
    public TunnelPhase state = TunnelPhase.STOPPED;
    public String details = "";
    public RecoveryMode errorInfo = RecoveryMode.NONE;
}
