/*
 * Declares an empty final subclass of Placeholder that adds no members.
 */
package unnamed;

public final class DefaultPlaceholder extends Placeholder {}
