/*
 * The service's tunnel state machine, guarded by its own lock: the id of the latest attempt, its
 * phase, and the message and cause of its last stop or failure.
 */
package unnamed;

public final class TunnelAttemptState {
    public long attemptId;
    public TunnelPhase phase = TunnelPhase.STOPPED;
    public String message = "";
    public StopCause cause;
}
