/*
 * Base of placeholder values.
 */
package unnamed;

public abstract class Placeholder {
}
