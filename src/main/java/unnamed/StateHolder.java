/*
 * A continuation whose reusable waiter slot sits at STATE_OFFSET.
 */
package unnamed;

public abstract class StateHolder extends v4 implements ContinuationBase {
    public static final long STATE_OFFSET = v4.h;
}
