/*
 * Returns a Random from a per-instance y5 holder, casting whatever its get returns.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends m {
    public final y5 localRandom = new y5();

    @Override
    public final Random a() {
        Object obj = localRandom.get();
        return (Random) obj;
    }
}
