/*
 * Scope holder that keeps one ContextElements, returns it as its coroutine context and shows it in
 * toString.
 */
package unnamed;

public final class CoroutineScopeImpl implements ScopeHolder {
    public final ContextElements context;

    public CoroutineScopeImpl(ContextElements context) {
        this.context = context;
    }

    @Override
    public ContextElements getCoroutineContext() {
        return this.context;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ")";
    }
}
