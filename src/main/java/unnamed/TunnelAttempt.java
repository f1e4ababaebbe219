/*
 * One start of the tunnel, identified by the id TunService gave it.
 */
package unnamed;

public final class TunnelAttempt {
    public final long id;

    public TunnelAttempt(long id) {
        this.id = id;
    }
}
