/*
 * Base for continuations tied to k5.a. The constructor sends a completion with any other context
 * to zh.d and does not finish, and getContext reports k5.a.
 */
package unnamed;

public abstract class RestrictedContinuation extends x0 {
    public RestrictedContinuation(p3 completion) {
        super(completion);
        if (completion != null) {
            if (completion.getContext() != k5.a) {
                zh.d("Coroutines with restricted suspension must have EmptyCoroutineContext");
                throw null;
            }
        }
    }

    @Override
    public u3 getContext() {
        return k5.a;
    }
}
