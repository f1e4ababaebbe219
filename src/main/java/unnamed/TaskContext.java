/*
 * Context a scheduled task runs in.
 */
package unnamed;

public interface TaskContext {
}
