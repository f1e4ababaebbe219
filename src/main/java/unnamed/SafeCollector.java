/*
 * Wraps a flow collector together with its context. The context's wf.t value is computed once at
 * construction. Each emit passes the context, the value, that precomputed value and the wrapped s1
 * to u7.r. Any result other than COROUTINE_SUSPENDED is returned as bg.a.
 */
package unnamed;

public final class SafeCollector implements i6 {
    public final u3 context;
    public final Object contextHash;
    public final s1 wrapped;

    public SafeCollector(i6 collector, u3 context) {
        this.context = context;
        this.contextHash = wf.t(context);
        this.wrapped = new s1(collector, null, (byte) 2);
    }

    @Override
    public final Object emit(Object obj, p3 continuation) {
        u3 context = this.context;
        s1 wrapped = this.wrapped;
        Object contextHash = this.contextHash;
        if (u7.r(context, obj, contextHash, wrapped, (q3) continuation) != d4.COROUTINE_SUSPENDED) {
            return bg.a;
        }
        return d4.COROUTINE_SUSPENDED;
    }
}
