/*
 * Declares an empty final subclass of h9 that adds no members.
 */
package unnamed;

public final class DefaultPlaceholder extends h9 {}
