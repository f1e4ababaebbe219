/*
 * Declares a single accessor, getValue, that returns an untyped object.
 */
package unnamed;

public interface ValueHolder {
    Object getValue();
}
