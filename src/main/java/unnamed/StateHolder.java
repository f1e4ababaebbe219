/*
 * A continuation whose reusable waiter slot sits at STATE_OFFSET.
 */
package unnamed;

public abstract class StateHolder extends ReusableContinuation implements ContinuationBase {
    public static final long STATE_OFFSET = ReusableContinuation.REUSABLE_OFFSET;
}
