/*
 * Returns the Random of a per-instance PerThreadRandom holder.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends FallbackCompatImpl {
    public final PerThreadRandom localRandom = new PerThreadRandom();

    @Override
    public final Random defaultRandom() {
        return localRandom.get();
    }
}
