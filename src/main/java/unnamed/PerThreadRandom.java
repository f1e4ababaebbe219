/*
 * Per-thread Random, created on first use in each thread.
 */
package unnamed;

import java.util.Random;

public final class PerThreadRandom extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
