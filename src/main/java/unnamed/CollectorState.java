/*
 * States of an AdLoadWaiter: COLLECTING ad sources, WAITING against a deadline, and the final CLOSED.
 */
package unnamed;

public enum CollectorState {
    COLLECTING,
    WAITING,
    CLOSED
}
