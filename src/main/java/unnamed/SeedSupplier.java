/*
 * Supplies the fixed seed of a generated sequence.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SeedSupplier implements Function0 {
    public final Object seed;

    public SeedSupplier(Object seed) {
        this.seed = seed;
    }

    @Override
    public Object invoke() {
        return this.seed;
    }
}
