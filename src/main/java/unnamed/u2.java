/*
 * Supplies the fixed seed b of a generated sequence.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class u2 implements Function0 {
    public final Object b;

    public u2(Object seed) {
        this.b = seed;
    }

    @Override
    public Object invoke() {
        return this.b;
    }
}
