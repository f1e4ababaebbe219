/*
 * Short name for the shared Unsafe instance, the same one UnsafeHolder holds.
 */
package unnamed;

import sun.misc.Unsafe;

public final class s0 {
    public static final Unsafe a = UnsafeHolder.UNSAFE;

    private s0() {
    }
}
