/*
 * Returns a Random from a per-instance PerThreadRandom holder, casting whatever its get returns.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends FallbackCompatImpl {
    public final PerThreadRandom localRandom = new PerThreadRandom();

    @Override
    public final Random defaultRandom() {
        Object obj = localRandom.get();
        return (Random) obj;
    }
}
