/*
 * A bound method reference run without arguments; the kind picks the method: 7 releases a
 * Semaphore.
 */
package unnamed;

import java.util.concurrent.Semaphore;

import kotlin.jvm.functions.Function0;

public final class MethodBinding implements Function0 {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final byte kind;

    public MethodBinding(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Only kind 7 is handled. It casts receiver to Semaphore and releases one permit, which
        // can wake a thread blocked in acquire.
        switch (kind) {
            case 7:
                ((Semaphore) receiver).release();
                return UnitValue.INSTANCE;
            default:
                // Any other kind throws here and names the bound method in the message. Unlike
                // FunctionAdapter, there is no default call.
                throw new IllegalStateException("unknown method binding " + name);
        }
    }
}
