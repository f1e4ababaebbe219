/*
 * Why a tunnel attempt stopped: on the user's request, by a failure, or because the system revoked
 * the VPN.
 */
package unnamed;

public enum StopCause {
    USER,
    FAILED,
    REVOKED
}
