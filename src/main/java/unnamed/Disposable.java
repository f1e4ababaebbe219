/*
 * Declares a single method, dispose, that takes no arguments and returns nothing.
 */
package unnamed;

public interface Disposable {
    void dispose();
}
