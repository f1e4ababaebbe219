/*
 * What a quick-settings tile shows: its state and the string resource of its status label.
 */
package unnamed;

public final class TileState {
    public final TunnelState state;
    public final int labelRes;

    public TileState(TunnelState state, int labelRes) {
        this.state = state;
        this.labelRes = labelRes;
    }
}
