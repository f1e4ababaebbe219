/*
 * Platform-specific implementations; defaultRandom returns the default Random source.
 */
package unnamed;

import java.util.Random;

public abstract class CompatImpl {
    public abstract Random defaultRandom();
}
