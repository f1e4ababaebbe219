/*
 * Base for one-argument function objects; it passes arity 0 to the Lambda constructor.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class LambdaBase extends kotlin.jvm.internal.Lambda implements Function1 {
    protected LambdaBase() {
        super(0);
    }
}
