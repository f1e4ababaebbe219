/*
 * Failed outcome of a call, holding the throwable it failed with.
 */
package unnamed;

import java.io.Serializable;

public final class ac implements Serializable {
    public final Throwable exception;

    public ac(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + this.exception + ')';
    }
}
