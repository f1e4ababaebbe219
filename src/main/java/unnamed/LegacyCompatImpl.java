/*
 * Platform implementation that takes Random from ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class LegacyCompatImpl extends CompatImpl {
    @Override
    public Random defaultRandom() {
        return ThreadLocalRandom.current();
    }
}
