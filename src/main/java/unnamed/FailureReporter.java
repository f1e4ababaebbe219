/*
 * Wraps a ResultCallback for the install/launch steps: success passes the result map on, fail the
 * short failure key ("background", "launch", ...).
 */
package unnamed;

import java.util.Map;

public final class FailureReporter {
    public final ResultCallback callback;

    public FailureReporter(ResultCallback callback) {
        this.callback = callback;
    }

    public void success(Map result) {
        this.callback.onResult(result);
    }

    public void fail(String code) {
        this.callback.fail(code);
    }

    public void error(String code) {
        this.callback.fail(code);
    }
}
