/*
 * Continuation that receives the result of an await frame.
 */
package unnamed;

public interface CompletionTarget extends ContinuationBase {
}
