/*
 * Fold steps over coroutine context elements, chosen by kind. hasCopyable tells whether any
 * element is a CopyableThreadContextElement. copyElements and kind 5 add each element to the
 * accumulated context, giving copyable elements their child copy first, so a new coroutine does
 * not share them with its parent.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CopyableThreadContextElement;

public final class ContextFold<R> implements Function2<R, CoroutineContext.Element, R> {
    public static final ContextFold<Boolean> hasCopyable = new ContextFold<>(2, 3);
    public static final ContextFold<CoroutineContext> copyElements = new ContextFold<>(2, 4);

    public final int arity;
    public final int kind;

    public ContextFold(int arity, int kind) {
        this.arity = arity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public R invoke(R result, CoroutineContext.Element element) {
        if (this.kind == 3) {
            return (R) Boolean.valueOf(((Boolean) result).booleanValue() || element instanceof CopyableThreadContextElement);
        }
        CoroutineContext context = (CoroutineContext) result;
        if (element instanceof CopyableThreadContextElement) {
            return (R) context.plus(((CopyableThreadContextElement) element).copyForChild());
        }
        return (R) context.plus(element);
    }
}
