/*
 * Handler run with the cause when a waiter is cancelled; invoke forwards to i.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class k1 implements Function1 {
    public abstract void i(Throwable cause);

    @Override
    public Object invoke(Object cause) {
        i((Throwable) cause);
        return Unit.INSTANCE;
    }
}
