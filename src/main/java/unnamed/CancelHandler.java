/*
 * Handler run with the cause when a waiter is cancelled; invoke forwards to onCancel.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class CancelHandler implements Function1 {
    public abstract void onCancel(Throwable cause);

    @Override
    public Object invoke(Object cause) {
        onCancel((Throwable) cause);
        return Unit.INSTANCE;
    }
}
