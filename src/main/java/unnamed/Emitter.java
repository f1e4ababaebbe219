/*
 * A value is sent either by suspending through emit with a continuation, or at once through
 * tryEmit.
 */
package unnamed;

public interface Emitter {
    Object emit(Object value, ContinuationImpl continuation);

    Object tryEmit(Object value);
}
