/*
 * Answer path of one update request: onResult with the reply value, fail with a short failure key.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object result);

    void fail(String code);
}
