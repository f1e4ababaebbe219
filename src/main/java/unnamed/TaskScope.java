/*
 * Scope that tasks are started in.
 */
package unnamed;

public interface TaskScope extends ScopeHolder {
}
