/*
 * Platform implementation for older platforms.
 */
package unnamed;

public abstract class FallbackCompatImpl extends CompatImpl {
}
