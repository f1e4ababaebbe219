/*
 * A failed outcome held as a value: code that catches a Throwable stores it here in place of the
 * result, and Results.exceptionOf and ResultUtils.exceptionOrNull read it back.
 */
package unnamed;

import java.io.Serializable;

public final class ErrorResult implements Serializable {
    public final Throwable exception;

    public ErrorResult(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}
