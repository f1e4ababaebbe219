/*
 * State a quick-settings tile is drawn in; applyTile maps it by ordinal to Tile.STATE_ACTIVE,
 * STATE_INACTIVE and STATE_UNAVAILABLE.
 */
package unnamed;

public enum TunnelState {
    ACTIVE,
    INACTIVE,
    UNAVAILABLE
}
