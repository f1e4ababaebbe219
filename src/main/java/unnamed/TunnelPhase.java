/*
 * Phase of the tunnel, in the order the tile reads by ordinal: 0 stopped (connect), 1 starting
 * (connecting), 2 running (connected), 3 stopping (disconnecting).
 */
package unnamed;

public enum TunnelPhase {
    STOPPED,
    STARTING,
    RUNNING,
    STOPPING
}
