/*
 * Base for one-argument function objects; it passes 0 to the LambdaImpl constructor.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class LambdaBase extends kotlin.jvm.internal.Lambda implements Function1 {
    protected LambdaBase() {
        super(0);
    }
}
