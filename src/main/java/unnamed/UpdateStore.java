/*
 * Held by UpdateChannelHandler as its store; the handler calls no member of it.
 */
package unnamed;

public final class UpdateStore {
}
