/*
 * Two-step operation on a queue node: prepare returns null when the operation may go ahead (or a
 * token telling why not), and completeRemove finishes it with that outcome.
 */
package unnamed;

public abstract class OpBase {
    public abstract Token prepare(Object affected);

    public abstract void completeRemove(Object affected, Object failure);
}
