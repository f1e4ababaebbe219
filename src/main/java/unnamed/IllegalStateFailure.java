/*
 * Thrown when a switch over an enum's ordinal meets a value it has no branch for.
 */
package unnamed;

public final class IllegalStateFailure extends RuntimeException {
    public IllegalStateFailure() {
    }
}
